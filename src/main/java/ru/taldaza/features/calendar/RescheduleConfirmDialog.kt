package ru.taldaza.features.calendar

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource

/**
 * The confirmation step for a reschedule: a Material3 [AlertDialog]
 * confirm/cancel pair (test tag `calendar.reschedule_confirm.root`).
 *
 * @param bodyText Already-formatted body text shown in the dialog.
 * @param onConfirm Invoked by the confirm button.
 * @param onDismiss Invoked by the cancel button and on dismiss requests.
 */
@Composable
public fun RescheduleConfirmDialog(
    bodyText: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Back presses and outside taps go through onDismiss, the same as the cancel button, so
    // callers handle one cancel path. The root test tag is appended to the caller's modifier, and
    // only the confirm button carries its own tag.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.calendar_reschedule_confirm_title)) },
        text = { Text(bodyText) },
        confirmButton = {
            TextButton(
                modifier = Modifier.testTag("calendar.reschedule_confirm.confirm_button"),
                onClick = onConfirm,
            ) { Text(stringResource(R.string.calendar_reschedule_confirm_confirm)) }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text(stringResource(R.string.calendar_reschedule_confirm_cancel)) }
        },
        modifier = modifier.testTag("calendar.reschedule_confirm.root"),
    )
}
