/*
 * Immutable record requiring ID and Name; every other field may be null.
 */
package ru.taldaza.data

data class ApplicableForActivity(
			val ID: Long, 
			val UniqueId: String?, 
			val Name: String, 
			val QuizTypeId: Long?, 
			val IsRequiredToFillIn: Long?
			 )
