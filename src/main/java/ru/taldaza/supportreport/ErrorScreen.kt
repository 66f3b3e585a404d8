/*
 * Renders an error-report form in Compose and connects it to a view model. ErrorScreen collects
 * the view model's state and description flows, reduces the state to a single sending flag, and
 * passes text and callbacks to ErrorScreenContent, which holds no state of its own. Edits and taps
 * go back to the view model through method references, and each new emission recomposes the form.
 * While sending, the field and Send button are disabled, focus is cleared and a spinner with a
 * caption appears. An extension maps each ErrorCategory to a fixed Russian title.
 */
package ru.taldaza.supportreport

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.taldaza.core.reporting.ErrorCategory

/**
 * Material 3 error screen bound to an [ErrorScreenViewModel]: title,
 * free-text description, send and dismiss buttons. Strings come
 * pre-resolved in [ErrorScreenStrings].
 */
@Composable
fun ErrorScreen(
    viewModel: ErrorScreenViewModel,
    strings: ErrorScreenStrings
) {
    // collectAsState subscribes to each flow for as long as this composable is in composition, and
    // every new value triggers a recomposition.
    val state by viewModel.state.collectAsState()
    val description by viewModel.description.collectAsState()

    // The labels arrive already resolved, so no resource lookup happens here. Only the sending
    // caption further down is read from resources.
    val resolvedTitle = strings.title
    val resolvedLabel = strings.descriptionLabel
    val resolvedSend = strings.sendButton
    val resolvedDismiss = strings.dismissButton
    // Only the Sending state counts as busy. Any other state leaves the form fully enabled.
    val isSending = state is ErrorScreenViewModel.State.Sending

    // The text field shows only what the description flow holds. Typed text therefore appears once
    // updateDescription leads to a new emission.
    ErrorScreenContent(
        title = resolvedTitle,
        descriptionLabel = resolvedLabel,
        sendButton = resolvedSend,
        dismissButton = resolvedDismiss,
        description = description,
        isSending = isSending,
        onDescriptionChange = viewModel::updateDescription,
        onSend = viewModel::tapSend,
        onDismiss = viewModel::tapDismiss
    )
}

/**
 * Stateless presentational form, usable without a real ViewModel.
 * Send + dismiss buttons are Material 3 controls.
 */
@Composable
fun ErrorScreenContent(
    title: String,
    descriptionLabel: String,
    sendButton: String,
    dismissButton: String,
    description: String = "",
    isSending: Boolean = false,
    onDescriptionChange: (String) -> Unit = {},
    onSend: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    val focusManager = LocalFocusManager.current
    // When the form transitions to "sending", the Send button and the
    // text field become disabled; clear focus so it doesn't move to
    // some other control.
    LaunchedEffect(isSending) {
        // The effect restarts whenever isSending changes, but only the change to true clears
        // focus. Going back to false restores nothing.
        if (isSending) focusManager.clearFocus()
    }
    Column(
        modifier = Modifier
            // Outer inset so title isn't flush against the container edge.
            .padding(horizontal = 32.dp, vertical = 24.dp)
            // Cap the available width so the form doesn't go full-bleed
            // on bigger devices.
            .widthIn(max = 620.dp)
            .testTag("error_screen.root"),
        verticalArrangement = Arrangement.spacedBy(16.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.titleLarge,
            modifier = Modifier.testTag("error_screen.title")
        )
        // maxLines limits how many lines are visible, not the length of the text. Longer input
        // scrolls inside the field.
        OutlinedTextField(
            value = description,
            onValueChange = onDescriptionChange,
            label = { Text(descriptionLabel) },
            modifier = Modifier
                .fillMaxWidth()
                .testTag("error_screen.textfield"),
            enabled = !isSending,
            maxLines = 4
        )
        // Button row: dismiss secondary / trailing space / optional
        // sending indicator / send CTA.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Dismiss has no enabled flag, so it stays clickable during sending, unlike Send.
            TextButton(
                onClick = onDismiss,
                modifier = Modifier.testTag("error_screen.dismiss_button")
            ) { Text(dismissButton) }
            // The weighted spacer takes all leftover width. This pushes the indicator and Send to
            // the trailing edge while Dismiss stays leading. The 12dp spacing still applies
            // between all children.
            Spacer(modifier = Modifier.weight(1f))
            if (isSending) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.testTag("error_screen.sending_indicator")
                ) {
                    // Small M3 spinner + caption, shown only while sending.
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        strokeWidth = 2.dp
                    )
                    // The caption comes from the resource R.string.error_screen_sending rather
                    // than from the passed strings, so it follows the device locale.
                    Text(
                        text = stringResource(R.string.error_screen_sending),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
            // Disabling Send while isSending is true stops repeated taps from calling onSend
            // during a send in progress.
            Button(
                onClick = onSend,
                enabled = !isSending,
                modifier = Modifier.testTag("error_screen.send_button")
            ) { Text(sendButton) }
        }
    }
}

// Per-category default titles (Russian).
fun ErrorCategory.defaultTitleStub(): String = when (this) {
    // The when has no else branch, so it compiles only while every ErrorCategory value has a case.
    // A new category needs a new line here.
    ErrorCategory.SYNC -> "Ошибка синхронизации"
    ErrorCategory.MIGRATION -> "Ошибка миграции базы данных"
    ErrorCategory.NETWORK -> "Ошибка сети"
    ErrorCategory.INTERNAL -> "Внутренняя ошибка"
    ErrorCategory.GENERAL -> "Что-то пошло не так"
}
