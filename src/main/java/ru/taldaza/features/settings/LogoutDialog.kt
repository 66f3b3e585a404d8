/*
 * Shows the confirmation prompts of a two-step logout flow as Material 3 alert dialogs, picked by
 * the LogoutStep the caller passes in. The caller owns the step and moves it forward. The continue
 * button in Step1 calls onConfirmStep1, and the exit button in Step2 calls onConfirmExit. The
 * cancel button, or dismissing either dialog from outside, calls onCancel. While isProcessing is
 * true, both confirm buttons are disabled but cancel stays usable.
 */
package ru.taldaza.features.settings

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun LogoutDialog(
    step: LogoutStep,
    onCancel: () -> Unit,
    onConfirmStep1: () -> Unit,
    onConfirmExit: () -> Unit,
    isProcessing: Boolean = false,
) {
    // The palette is read once at the top of the composable, and only the Step2 exit button uses
    // it, for its danger color.
    val palette = LocalWBPalette.current
    // There is one branch for each of the three LogoutStep objects, so every step maps to exactly
    // one dialog or to none.
    when (step) {
        // Idle emits no composable, so no dialog is shown while the flow is inactive.
        LogoutStep.Idle -> Unit
        LogoutStep.Step1 -> {
            // The first prompt has a title but no body text. Its test tags let UI tests find the
            // dialog and each button.
            AlertDialog(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("settings_logout.prompt1_title"),
                onDismissRequest = onCancel,
                title = { Text(stringResource(R.string.settings_logout_prompt1_title)) },
                text = null,
                confirmButton = {
                    TextButton(
                        modifier = Modifier.testTag("settings_logout.prompt1_continue"),
                        onClick = onConfirmStep1,
                        enabled = !isProcessing,
                    ) { Text(stringResource(R.string.settings_logout_prompt1_continue)) }
                },
                dismissButton = {
                    TextButton(
                        modifier = Modifier.testTag("settings_logout.prompt1_cancel"),
                        onClick = onCancel,
                    ) { Text(stringResource(R.string.modal_button_cancel)) }
                },
            )
        }
        LogoutStep.Step2 -> {
            // The second prompt adds a body text and colors the exit button in the palette's
            // danger color, setting it apart from cancel.
            AlertDialog(
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("settings_logout.prompt2_title"),
                onDismissRequest = onCancel,
                title = { Text(stringResource(R.string.settings_logout_prompt2_title)) },
                text = { Text(stringResource(R.string.settings_logout_prompt2_body)) },
                confirmButton = {
                    TextButton(
                        modifier = Modifier.testTag("settings_logout.prompt2_exit"),
                        onClick = onConfirmExit,
                        enabled = !isProcessing,
                        colors = ButtonDefaults.textButtonColors(contentColor = palette.danger),
                    ) { Text(stringResource(R.string.settings_logout_prompt2_exit)) }
                },
                dismissButton = {
                    TextButton(
                        modifier = Modifier.testTag("settings_logout.prompt2_cancel"),
                        onClick = onCancel,
                    ) { Text(stringResource(R.string.modal_button_cancel)) }
                },
            )
        }
    }
}
