package ru.taldaza.domain.quiz

/**
 * Answers are keyed by quiz id plus target entity, so one quiz holds one answer per entity.
 */
interface QuizRepository {
    /** Quizzes applicable to the given [context]. */
    suspend fun applicableQuizzes(context: QuizContext): List<QuizDescriptor>

    /** Load answer blob for `(quizId, entityRef)`. Returns null when no answer. */
    suspend fun loadAnswer(quizId: Long, entityRef: QuizEntityRef): String?

    /** Save the answer blob for `(quizId, entityRef)`. */
    suspend fun saveAnswer(quizId: Long, entityRef: QuizEntityRef, blob: String)

    /** Raw `quiz_data` blob for `quizId`, or `null` when there is none. */
    suspend fun quizBundleData(quizId: Long): ByteArray?
}
