package ru.taldaza.features.contacts

/**
 * Reloads the applicable quizzes through the ViewModel, e.g. after a quiz is closed.
 */
suspend fun loadApplicableQuizzesFor(viewModel: ContactPreviewViewModel) {
    // This wrapper is suspend, so it can only be called from a coroutine or another suspend
    // function.
    viewModel.loadApplicableQuizzes()
}
