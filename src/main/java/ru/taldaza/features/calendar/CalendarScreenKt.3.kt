package ru.taldaza.features.calendar

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.features.activitycard.DeleteConfirmDialog

// Shows the delete and reschedule confirmation dialogs for the calendar.
@Composable
fun CalendarCardHost(vm: CalendarViewModel, provider: SettingsProfileProvider) {
    // Collection pauses while the lifecycle is below STARTED.
    val deleteConfirmId by vm.deleteConfirmActivityId.collectAsStateWithLifecycle()
    val pendingReschedule by vm.pendingReschedule.collectAsStateWithLifecycle()
    // A null id hides the dialog. The remembered method references keep the same callbacks across
    // recompositions.
    deleteConfirmId?.let { activityId ->
        DeleteConfirmDialog(
            onConfirmDeletePermanent = remember(vm) { vm::confirmDoubleTapDelete },
            onDismiss = remember(vm) { vm::cancelDoubleTapDelete },
        )
    }
    // stringResource is composable and cannot run inside the view model, so both texts are
    // resolved here and passed into rescheduleBodyText.
    val sameDayMessage = stringResource(R.string.calendar_reschedule_confirm_body_same_day)
    val differentDayMessage = stringResource(R.string.calendar_reschedule_confirm_body_new_day)
    pendingReschedule?.let { pr ->
        val body = vm.rescheduleBodyText(sameDayMessage, differentDayMessage)
        RescheduleConfirmDialog(
            resolvedMessageBody = body,
            onConfirm = remember(vm) { vm::confirmReschedule },
            onCancel = remember(vm) { vm::cancelReschedule },
        )
    }
}
