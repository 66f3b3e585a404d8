/*
 * Immutable named activity type record; only ID is non-null.
 */
package ru.taldaza.data

data class ActivityType(
			val ID: Long, 
			val Name: String?, 
			val SortOrder: Long?, 
			val ServerEntityID: Long?, 
			val IsDeleted: Long?
			 )
