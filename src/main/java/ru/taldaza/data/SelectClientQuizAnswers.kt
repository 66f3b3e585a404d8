/*
 * Links one client to one quiz by their two required ids.
 */
package ru.taldaza.data

data class SelectClientQuizAnswers(
    val ClientID : Long,
    val QuizID : Long
)
