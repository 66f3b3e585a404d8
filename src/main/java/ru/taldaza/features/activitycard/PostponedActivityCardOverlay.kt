/*
 * Shows a full-screen activity card in create mode for a postponed activity while a seed is
 * supplied. The seed and the current time go to a view model built by a factory from the Android
 * context. The card screen sends all its exit callbacks to the single onDismiss, and the optional
 * presentation and quiz hosts pass through unchanged.
 */
package ru.taldaza.features.activitycard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import java.time.LocalDateTime
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.features.quiz.QuizCommitHandle
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Полноэкранная карточка активности в режиме создания для отложенной активности.
 * Если [seed] равен null, ничего не отображается.
 */
@Composable
fun PostponedActivityCardOverlay(
    seed: PostponedActivitySeed?,
    onDismiss: () -> Unit,
    presentationPlayerHost: (@Composable (String, (String) -> Unit, () -> Unit) -> Unit)? = null,
    quizEngineHost: (@Composable (QuizDescriptor, QuizEntityRef, QuizContext, QuizCommitHandle, () -> Unit, Modifier) -> Unit)? = null
) {
    // When the seed becomes null, the remembered model leaves composition, so the next seed starts
    // a fresh card.
    if (seed == null) return
    val context = LocalContext.current
    val factory = remember(context) { activityCardViewModelFactory(context) }
    val palette = LocalWBPalette.current
    // Keyed on the seed data class: an equal seed keeps the model, while a different id or JSON
    // builds a new one with a new creation time.
    val model = remember(seed) {
        factory.create(ActivityCardMode.Create(LocalDateTime.now()), seed)
    }
    // Padding after background lets the surface colour fill behind the status bar while the
    // content starts below it.
    Box(
        Modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Saving, deleting and closing all call onDismiss; the card hides only once the
        // caller clears seed.
        ActivityCardScreen(
            viewModel = model,
            onSaved = onDismiss,
            onDeleted = onDismiss,
            onClose = onDismiss,
            presentationPlayerHost = presentationPlayerHost,
            quizEngineHost = quizEngineHost
        )
    }
}
