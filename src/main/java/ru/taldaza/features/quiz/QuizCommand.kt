/*
 * Maps raw command strings to enum constants; fromRaw matches exactly, case-sensitive, and returns
 * null for unknown strings.
 */
package ru.taldaza.features.quiz

enum class QuizCommand(val raw: String) {
    GET_CURRENT_CONTEXT("getCurrentContext"),
    GET_QUIZ_SETTINGS("getQuizSettings"),
    GET_QUIZ_PERIODS("getQuizPeriods"),
    GET_QUIZ_DATA("getQuizData"),
    SET_QUIZ_DATA("setQuizData");

    companion object {
        fun fromRaw(raw: String): QuizCommand? = entries.firstOrNull { it.raw == raw }
    }
}
