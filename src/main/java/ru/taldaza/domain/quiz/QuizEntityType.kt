package ru.taldaza.domain.quiz

/** Which entity a quiz is attached to. */
enum class QuizEntityType {
    /**
     * Quiz type ids 3, 4 and 5 all map to ACTIVITY.
     */
    ACTIVITY,
    CLIENT,
    COMPANY,
    CONTACT,
}
