/*
 * Describes one quiz and the kind of entity it attaches to.
 */
package ru.taldaza.domain.quiz

/**
 * entityType is non-null even when quizTypeId is null.
 */
data class QuizDescriptor(
    val quizId: Long,
    val uniqueId: String?,
    val name: String,
    val quizTypeId: Long?,
    val isRequiredToFillIn: Boolean,
    val entityType: QuizEntityType,
)
