package ru.taldaza.features.activitycard

import androidx.compose.runtime.MutableState

/**
 * Подготовить презентацию и показать PresentationPlayer. Если подготовка
 * не удалась — не открываем плеер.
 */
suspend fun loadPresentationDemo(
    viewModel: ActivityCardViewModel,
    presentationsDemoId: MutableState<String?>,
    showPresentationsPlayer: MutableState<Boolean>,
) {
    // On failure neither state is touched, so the player stays closed.
    val ok = viewModel.prepareForPresentation()
    if (ok) {
        // The id is set before the flag that opens the player.
        presentationsDemoId.value = viewModel.presentationDemoId()
        showPresentationsPlayer.value = true
    }
}
