/*
 * Pairs a ContactID with a QuizID; data-class equality compares both values.
 */
package ru.taldaza.data

data class SelectContactQuizAnswers(
    val ContactID: Long,
    val QuizID: Long
)
