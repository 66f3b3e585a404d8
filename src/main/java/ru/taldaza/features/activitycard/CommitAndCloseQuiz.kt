/*
 * Saves the quiz answers through the handle, clears the state holding the open quiz, then has the
 * view model reload applicable quizzes.
 */
package ru.taldaza.features.activitycard

import androidx.compose.runtime.MutableState
import kotlin.Triple
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.features.quiz.QuizCommitHandle

/**
 * «Зафиксировать»: сохранение ответов квиза + закрытие модалки
 * + перечитывание применимых квизов.
 */
suspend fun commitAndCloseQuiz(
    commitHandle: QuizCommitHandle,
    viewModel: ActivityCardViewModel,
    activeQuiz: MutableState<Triple<QuizDescriptor, QuizEntityRef, QuizCommitHandle>?>,
) {
    // Comes first: if it throws, the quiz stays open and nothing reloads.
    commitHandle.commit()
    activeQuiz.value = null
    // перечитать применимые квизы
    viewModel.reloadApplicableQuizzesAsync()
}
