/*
 * Pairs an entity id with a quiz id as one immutable value.
 */
package ru.taldaza.domain.contacts

data class ContactQuizAnswerInput(
    val entityId: Long,
    val quizId: Long
)
