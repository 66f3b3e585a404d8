package ru.taldaza.domain.quiz

/** Maps a quiz type id to the entity type it is attached to; null for unknown or missing types. */
object QuizTypeMapping {
    fun entityType(quizTypeId: Long?): QuizEntityType? =
        when (quizTypeId) {
            1L -> QuizEntityType.CLIENT
            2L -> QuizEntityType.COMPANY
            // Several type ids share ACTIVITY; id 6 and any other id yield null.
            3L, 4L, 5L -> QuizEntityType.ACTIVITY
            7L -> QuizEntityType.CONTACT
            else -> null
        }
}
