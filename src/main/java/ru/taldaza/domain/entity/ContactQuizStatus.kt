/*
 * Holds a quiz's id and name and whether it is completed.
 */
package ru.taldaza.domain.entity

data class ContactQuizStatus(
    val quizId: Long,
    val name: String,
    val isCompleted: Boolean,
)
