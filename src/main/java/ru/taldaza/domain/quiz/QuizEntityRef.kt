package ru.taldaza.domain.quiz

/** Target entity for quiz answer storage. */
data class QuizEntityRef(
    val type: QuizEntityType,
    val id: Long,
)
