/*
 * Shows a Material 3 alert that asks the user to confirm a deletion, with its title, text and
 * button labels taken from string resources. The confirm button calls onConfirm. The dismiss
 * button and a dismiss request both call onDismiss, so each callback must remove the dialog from
 * composition for it to close. The root and the confirm button carry fixed test tags, but the
 * dismiss button has none.
 */
package ru.taldaza.features.activitycard

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun DeleteConfirmDialog(
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    AlertDialog(
        onDismissRequest = onDismiss,
        modifier = modifier.testTag("activity_card.delete_confirm.root"),
        title = { Text(stringResource(R.string.activity_card_delete_confirm_title)) },
        text = { Text(stringResource(R.string.activity_card_delete_confirm_text)) },
        confirmButton = {
            TextButton(
                onClick = onConfirm,
                modifier = Modifier.testTag("activity_card.delete_confirm.confirm_button"),
            ) {
                // The confirm label is drawn in the palette's danger colour to mark the action as
                // destructive.
                Text(
                    stringResource(R.string.activity_card_delete_confirm_confirm),
                    color = palette.danger,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.activity_card_delete_confirm_dismiss))
            }
        },
    )
}
