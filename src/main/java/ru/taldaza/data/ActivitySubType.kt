/*
 * Immutable named subtype record; its activity type link may be null.
 */
package ru.taldaza.data

data class ActivitySubType(
			val ID: Long, 
			val Name: String?, 
			val ActivityTypeID: Long?, 
			val SortOrder: Long?, 
			val IsDeleted: Long?
			 )
