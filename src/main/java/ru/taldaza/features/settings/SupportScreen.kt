/*
 * Renders the support screen from one SupportUiState and sends every user action out through
 * callbacks. The stateful overload collects the view model's state and restart requests, then
 * binds each view model method to the stateless overload, which lays out the blocks. State flags
 * pick which blocks appear. The active-session block shows when isActive. The token editor or a
 * change-token button shows depending on showTokenEditor. The load block shows only with no active
 * session, a saved token and the editor closed. A confirmation dialog is overlaid whenever confirm
 * is non-null, and its confirm button routes to swap or exit by kind.
 */
package ru.taldaza.features.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.collectLatest
import ru.taldaza.domain.support.SupportDownloadError
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Экран «Поддержка».
 *
 * Stateful-обёртка; state/callbacks — вниз, в stateless [SupportScreen].
 */
@Composable
fun SupportScreen(
    vm: SupportViewModel,
    onRestart: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new state value recomposes the screen.
    val state by vm.state.collectAsStateWithLifecycle()

    // Keyed on vm, so collection restarts only if a different view model instance is passed in.
    // Each emission of restartRequested invokes onRestart, and the emitted value itself is
    // ignored.
    LaunchedEffect(vm) {
        vm.restartRequested.collectLatest { onRestart() }
    }

    // The method references keep the stateless overload unaware of the view model, so it can be
    // driven by a hand-built state.
    SupportScreen(
        state = state,
        onTokenChange = vm::onTokenTextChange,
        onSaveToken = vm::saveToken,
        onBeginChangeToken = vm::beginChangeToken,
        onReportIdChange = vm::onReportIdTextChange,
        onLoad = vm::requestLoad,
        onExit = vm::requestExit,
        onConfirmSwap = vm::confirmSwap,
        onConfirmExit = vm::confirmExit,
        onCancelConfirm = vm::cancelConfirm,
        onClose = onClose,
        modifier = modifier,
    )
}

/**
 * This stateless overload draws everything from state and reports actions only through the
 * lambdas. Its only local state is the remembered scroll position.
 */
@Composable
fun SupportScreen(
    state: SupportUiState,
    onTokenChange: (String) -> Unit,
    onSaveToken: () -> Unit,
    onBeginChangeToken: () -> Unit,
    onReportIdChange: (String) -> Unit,
    onLoad: () -> Unit,
    onExit: () -> Unit,
    onConfirmSwap: () -> Unit,
    onConfirmExit: () -> Unit,
    onCancelConfirm: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val p = LocalWBPalette.current
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(p.bgPage)
            .testTag("support_screen.root"),
    ) {
        // Width is capped at 720dp. Because verticalScroll comes before padding, the padding sits
        // inside the scrolled content and scrolls with it.
        Column(
            modifier = Modifier
                .widthIn(max = 720.dp)
                .verticalScroll(rememberScrollState())
                .padding(WBSpacing.lg),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // --- Заголовок + закрыть ---
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the title all remaining width, which pushes the close button to
                // the row's end.
                Text(
                    text = stringResource(R.string.support_screen_title),
                    modifier = Modifier.weight(1f),
                    color = p.text,
                    style = WBTypography.wbHeadingLg,
                )
                IconButton(
                    onClick = onClose,
                    modifier = Modifier.testTag("support_screen.close_button"),
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = null,
                        tint = p.textSec,
                    )
                }
            }

            if (state.isActive) {
                ActiveBlock(state = state, onExit = onExit)
            }

            // Rendered in every state, including during an active session. Only its inner content
            // switches between the editor and the change-token button.
            TokenBlock(
                state = state,
                onTokenChange = onTokenChange,
                onSaveToken = onSaveToken,
                onBeginChangeToken = onBeginChangeToken,
            )

            // --- Load-блок ---
            if (!state.isActive && state.hasToken && !state.showTokenEditor) {
                // Example: with isActive=false, hasToken=true and showTokenEditor=false the block
                // is shown. Opening the token editor or starting a session hides it.
                LoadBlock(
                    state = state,
                    onReportIdChange = onReportIdChange,
                    onLoad = onLoad,
                )
            }
        }

        // The dialog is drawn after the Column inside the Box. It stays up as long as
        // state.confirm is non-null and disappears once it becomes null.
        state.confirm?.let {
            ConfirmDialog(
                kind = it,
                onConfirmSwap = onConfirmSwap,
                onConfirmExit = onConfirmExit,
                onCancel = onCancelConfirm,
            )
        }
    }
}

/**
 * Shown only during an active session, on a dangerSoft rounded background, with the exit action
 * and any exit failure.
 */
@Composable
private fun ActiveBlock(state: SupportUiState, onExit: () -> Unit) {
    val p = LocalWBPalette.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(p.dangerSoft, RoundedCornerShape(12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text(
            text = stringResource(R.string.support_active_title),
            modifier = Modifier.testTag("support_screen.active_title"),
            color = p.text,
            style = WBTypography.wbBodyLg,
        )
        // The label and id are joined as "label: id". A null activeReportId omits the line
        // entirely.
        state.activeReportId?.let {
            Text(
                text = stringResource(R.string.support_active_report_label) + ": $it",
                color = p.textSec,
                style = WBTypography.wbBodySm,
            )
        }
        // The exit button has no enabled condition, so it stays tappable after a failure and the
        // user can retry.
        OutlinedButton(
            onClick = onExit,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("support_screen.exit_button"),
        ) {
            Text(
                text = stringResource(R.string.support_exit_button),
                color = p.danger,
            )
        }
        if (state.exitFailed) {
            ErrorText(stringResource(R.string.support_exit_failed))
        }
    }
}

@Composable
private fun TokenBlock(
    state: SupportUiState,
    onTokenChange: (String) -> Unit,
    onSaveToken: () -> Unit,
    onBeginChangeToken: () -> Unit,
) {
    val p = LocalWBPalette.current
    // The editor and the change-token button are mutually exclusive: exactly one is shown
    // depending on showTokenEditor.
    if (state.showTokenEditor) {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // PasswordVisualTransformation masks the characters on screen only. tokenText in the
            // state still holds the plain value passed to onTokenChange.
            OutlinedTextField(
                value = state.tokenText,
                onValueChange = onTokenChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("support_screen.token_field"),
                label = {
                    Text(stringResource(R.string.support_token_label))
                },
                placeholder = {
                    Text(stringResource(R.string.support_token_placeholder))
                },
                visualTransformation = PasswordVisualTransformation(),
                singleLine = true,
            )
            // isNotBlank keeps saving disabled for an empty or whitespace-only token such as "
            // ".
            Button(
                onClick = onSaveToken,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("support_screen.save_token_button"),
                enabled = state.tokenText.isNotBlank(),
            ) {
                Text(stringResource(R.string.support_token_save))
            }
        }
    } else {
        TextButton(
            onClick = onBeginChangeToken,
            modifier = Modifier.testTag("support_screen.change_token_button"),
        ) {
            Text(
                text = stringResource(R.string.support_token_change),
                color = p.accent,
            )
        }
    }
}

@Composable
private fun LoadBlock(
    state: SupportUiState,
    onReportIdChange: (String) -> Unit,
    onLoad: () -> Unit,
) {
    val p = LocalWBPalette.current
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        // Both the red outline (isError) and the message below are driven by the same
        // reportIdInvalid flag.
        OutlinedTextField(
            value = state.reportIdText,
            onValueChange = onReportIdChange,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("support_screen.report_id_field"),
            label = {
                Text(stringResource(R.string.support_report_id_label))
            },
            placeholder = {
                Text(stringResource(R.string.support_report_id_placeholder))
            },
            isError = state.reportIdInvalid,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii),
            singleLine = true,
        )
        if (state.reportIdInvalid) {
            ErrorText(stringResource(R.string.support_report_id_invalid))
        }
        // Disabled while a load is in progress, so a second request cannot be started, and also
        // while the report id is empty or only whitespace.
        Button(
            onClick = onLoad,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("support_screen.load_button"),
            enabled = !state.isLoading && state.reportIdText.isNotBlank(),
        ) {
            Text(stringResource(R.string.support_load_button))
        }
        StatusRow(state = state)
    }
}

@Composable
private fun StatusRow(state: SupportUiState) {
    val p = LocalWBPalette.current
    // The branch order sets priority. For example, with isLoading=true and a downloadError also
    // set, only the spinner shows. Every visible branch carries the same test tag, so tests find
    // the status label whichever status it holds.
    when {
        state.isLoading -> Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.testTag("support_screen.status_label"),
        ) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = p.accent,
            )
            Text(
                text = stringResource(R.string.support_status_loading),
                color = p.textSec,
                style = WBTypography.wbBodySm,
            )
        }
        state.downloadError != null -> Box(
            modifier = Modifier.testTag("support_screen.status_label"),
        ) {
            ErrorText(downloadErrorMessage(state.downloadError))
        }
        // enterFailed is shown only when nothing is loading and there is no download error. With
        // no flag set, nothing is drawn.
        state.enterFailed -> Box(
            modifier = Modifier.testTag("support_screen.status_label"),
        ) {
            ErrorText(stringResource(R.string.support_enter_failed))
        }
        else -> Unit
    }
}

@Composable
private fun ConfirmDialog(
    kind: SupportConfirm,
    onConfirmSwap: () -> Unit,
    onConfirmExit: () -> Unit,
    onCancel: () -> Unit,
) {
    // Maps the dialog kind to a title and message resource pair, destructured into titleRes and
    // messageRes.
    val (titleRes, messageRes) = when (kind) {
        SupportConfirm.SWAP ->
            R.string.support_confirm_swap_title to R.string.support_confirm_swap_message
        SupportConfirm.EXIT ->
            R.string.support_confirm_exit_title to R.string.support_confirm_exit_message
    }
    // Dismissing by back press or tapping outside calls onCancel, the same as the Cancel button.
    AlertDialog(
        onDismissRequest = onCancel,
        title = { Text(stringResource(titleRes)) },
        text = { Text(stringResource(messageRes)) },
        confirmButton = {
            TextButton(
                onClick = {
                    when (kind) {
                        // The confirm button's action depends on kind, so one dialog serves both
                        // the swap and the exit confirmation.
                        SupportConfirm.SWAP -> onConfirmSwap()
                        SupportConfirm.EXIT -> onConfirmExit()
                    }
                },
            ) { Text(stringResource(R.string.support_confirm_proceed)) }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                Text(stringResource(R.string.modal_button_cancel))
            }
        },
    )
}

@Composable
private fun ErrorText(text: String) {
    // Shared error style used by the active, load and status blocks: small body text in the
    // palette's danger colour.
    Text(
        text = text,
        color = LocalWBPalette.current.danger,
        style = WBTypography.wbBodySm,
    )
}

@Composable
private fun downloadErrorMessage(error: SupportDownloadError): String {
    val resId = when (error) {
        SupportDownloadError.BAD_TOKEN -> R.string.support_status_bad_token
        SupportDownloadError.NOT_FOUND -> R.string.support_status_not_found
        SupportDownloadError.EXPIRED -> R.string.support_status_expired
        SupportDownloadError.RATE_LIMITED -> R.string.support_status_rate_limited
        SupportDownloadError.NETWORK -> R.string.support_status_network
    }
    return stringResource(resId)
}
