package ru.taldaza.domain.quiz

/** Optional entity ids used to select applicable quizzes. */
data class QuizContext(
    val activity: Long? = null,
    val client: Long? = null,
    val company: Long? = null,
    val contact: Long? = null,
)
