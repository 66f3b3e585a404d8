/*
 * Immutable record linking a quiz to an activity; its state flags are nullable Long values rather
 * than Booleans.
 */
package ru.taldaza.data

data class ActivityQuiz(
			val ID: Long, 
			val QuizID: Long, val ActivityID: Long, 
			val Period: Long?, 
			val Data: String?, 
			val ClientStamp: Long?, 
			val ServerStamp: Long?, 
			val ServerID: Long?, 
			val ServerEntityID: Long?, 
			val IsNew: Long?, 
			val IsModified: Long?, 
			val IsDeleted: Long?, 
			val IsDeletedByOtherSide: Long?, 
			val IsChangeable: Long?
			 )
