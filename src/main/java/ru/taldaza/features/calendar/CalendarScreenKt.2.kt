package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDateTime
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.features.activitycard.ActivityCardMode
import ru.taldaza.features.activitycard.ActivityCardScreen
import ru.taldaza.features.activitycard.ActivityCardViewModel
import ru.taldaza.features.activitycard.activityCardViewModelFactory
import ru.taldaza.features.quiz.QuizCommitHandle
import ru.taldaza.uikit.theme.LocalWBPalette

// Shows the activity card for the current card presentation over the calendar
// and passes the presentation, quiz and pharmacy card hosts on to it.
@Composable
fun CalendarCardOverlay(
    vm: CalendarViewModel,
    provider: SettingsProfileProvider,
    presentationPlayerHost: (@Composable (assetPath: String, onMediaEvent: (String) -> Unit, onEntryComplete: () -> Unit) -> Unit)? = null,
    quizEngineHost: (@Composable (descriptor: QuizDescriptor, entityRef: QuizEntityRef, profileSnapshot: QuizContext, commitHandle: QuizCommitHandle, onEntryComplete: () -> Unit, modifier: Modifier) -> Unit)? = null,
    pharmacyCardHost: (@Composable (medicationId: Long, scheduledAtEpochMs: Long, plannedAt: LocalDateTime, allowEdit: Boolean, onActionCompleted: () -> Unit, modifier: Modifier) -> Unit)? = null,
) {
    // Collection pauses while the lifecycle is below STARTED.
    val presentation by vm.cardPresentation.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Rebuilt only when the context changes, not on every recomposition.
    val factory = remember(context) { activityCardViewModelFactory(context) }
    val palette = LocalWBPalette.current
    // With no card presentation nothing is drawn. The state read and the remembered factory above
    // still run, so the overlay reacts once a presentation appears.
    val current = presentation ?: return
    val mode = when (current) {
        is CalendarViewModel.CardPresentation.Create -> ActivityCardMode.Create(current.slotStart)
        is CalendarViewModel.CardPresentation.Edit -> ActivityCardMode.Edit(current.activityId)
    }
    // Keyed on mode, so opening another slot or activity builds a fresh card view model. While
    // mode stays equal, the same one survives recomposition.
    val cardViewModel = remember(mode) { factory.create(mode, null) }
    // Full-screen card over the calendar, below the status bar.
    Box(
        Modifier
            .fillMaxSize()
            .background(palette.bgSurface)
            .statusBarsPadding(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Save, delete and close all report back to the calendar view model, which owns when the
        // card is shown.
        ActivityCardScreen(
            viewModel = cardViewModel,
            onSaved = vm::onCardSaved,
            onDeleted = vm::onCardDeleted,
            onClose = vm::dismissCard,
            presentationPlayerHost = presentationPlayerHost,
            quizEngineHost = quizEngineHost,
            pharmacyCardHost = pharmacyCardHost,
        )
    }
}
