/*
 * Renders the sort editor modal: the first overload reads the view model's state and apply error,
 * logs screen entry once, and hands plain values and callbacks to the second overload, which draws
 * everything. The stateless overload lays out a header (reset, title, close), a scrolling list of
 * sort rows, an optional apply-failure line and a cancel/apply footer. Row taps travel up as a
 * field name plus a tap count to the view model's onDirectionTap, and apply is routed through the
 * view model together with onDismiss.
 */
package ru.taldaza.features.editors.sort

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import ru.taldaza.diagnostics.resolveDiagnosticLogger
import ru.taldaza.uikit.components.ModalFooter
import ru.taldaza.uikit.components.ModalShell
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Stateful entry point: state and applyError recompose the screen on each emission, while canApply
 * and canReset are read as plain view model properties at each recomposition.
 */
@Composable
fun SortEditorScreen(
    vm: SortEditorViewModel,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Fires once when the sort editor first composes.
    val ctx = LocalContext.current
    // The Unit key never changes, so the block runs once per entry into composition; ctx is read
    // outside it because LocalContext.current can only be read in composable code, not inside the
    // effect's coroutine.
    androidx.compose.runtime.LaunchedEffect(Unit) {
        resolveDiagnosticLogger(ctx)
            .info("screen.enter", "Screen", mapOf("screen" to "sort.editor"))
    }
    val state by vm.uiState.collectAsState()
    // Only whether applyError is null is used; its contents are never shown, and a fixed message
    // is displayed instead.
    val applyError by vm.applyError.collectAsState()
    SortEditorScreen(
        state = state,
        canApply = vm.canApply,
        canReset = vm.canReset,
        hasApplyError = applyError != null,
        onDirectionTap = vm::onDirectionTap,
        onReset = vm::onReset,
        onApply = { vm.onApply(onDismiss) },
        onDismiss = onDismiss,
        modifier = modifier,
    )
}

/**
 * Stateless layout that draws only what it is given and reports user actions through the lambdas;
 * hasApplyError defaults to false, so callers that omit it never show the error line.
 */
@Composable
fun SortEditorScreen(
    state: SortEditorState,
    canApply: Boolean,
    canReset: Boolean,
    hasApplyError: Boolean = false,
    onDirectionTap: (dbFieldName: String, tapCount: Int) -> Unit,
    onReset: () -> Unit,
    onApply: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current

    ModalShell(onDismiss, 520.dp, 420.dp) {
        // 48 dp header with bottom hairline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .testTag("screen.modal.sort_editor"),
            contentAlignment = Alignment.TopStart,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 7.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // canReset drives both the enabled flag and the label colour below, so the
                // disabled look always matches the disabled state.
                TextButton(
                    onClick = onReset,
                    modifier = Modifier.testTag("modal.button.reset"),
                    enabled = canReset,
                ) {
                    Text(
                        text = stringResource(R.string.modal_button_reset),
                        color = if (canReset) palette.accent else palette.textMuted,
                        fontSize = 12.sp,
                        fontWeight = androidx.compose.ui.text.font.FontWeight.W600,
                    )
                }
                // weight(1f) takes all width left in the row, pushing the close button to the far
                // end.
                Text(
                    text = stringResource(R.string.modal_sort_title),
                    color = palette.text,
                    fontSize = 15.sp,
                    fontWeight = androidx.compose.ui.text.font.FontWeight.W600,
                    modifier = Modifier.weight(1f).testTag("modal.sort.title"),
                )
                androidx.compose.material3.IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("modal.button.close"),
                ) {
                    // Clip comes before background so the fill is drawn in the circular shape.
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(palette.bgSurfaceAlt),
                    ) {
                        Icon(
                            imageVector = Icons.Filled.Close,
                            contentDescription = stringResource(R.string.modal_button_close),
                            tint = palette.textSec,
                            modifier = Modifier.padding(7.dp),
                        )
                    }
                }
            }
            // Header bottom border (hairline).
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.border)
                    .align(Alignment.BottomCenter),
            )
        }
        // The caller's modifier is applied to the list, not the shell; weight(1f) gives the list
        // the height left between header and footer, keeping the footer on screen with long lists.
        LazyColumn(
            modifier = modifier.weight(1f).fillMaxWidth(),
        ) {
            // When no row has an active direction, show an inline hint
            // above the rows.
            if (state.rows.all { it.direction == 0 }) {
                // A fixed string key cannot collide with row ids only if no row id equals
                // "empty-hint".
                item(key = "empty-hint") {
                    Text(
                        text = stringResource(R.string.modal_sort_empty_hint),
                        color = palette.textSec,
                        fontSize = 14.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 18.dp, vertical = 16.dp)
                            .testTag("modal.sort.empty_hint"),
                    )
                }
            }
            // Keying by row.id keeps each row's item identity when rows reorder; the lambda binds
            // dbFieldName, so SortRow only reports a tap count.
            items(state.rows, key = { it.id }) { row ->
                SortRow(
                    row = row,
                    onDirectionTap = { tapCount ->
                        onDirectionTap(row.dbFieldName, tapCount)
                    },
                    modifier = Modifier.testTag("modal.sort.row"),
                )
            }
        }
        // The error line sits between the list and footer and appears whenever the view model
        // reports any apply error.
        if (hasApplyError) {
            Text(
                text = stringResource(R.string.modal_error_apply_failed),
                color = palette.danger,
                fontSize = 13.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 8.dp),
            )
        }
        // Cancel shares onDismiss with the close button, so both leave without applying.
        ModalFooter(
            canApply = canApply,
            cancelLabel = stringResource(R.string.modal_button_cancel),
            applyLabel = stringResource(R.string.modal_button_apply),
            onCancel = onDismiss,
            onApply = onApply,
            modifier = Modifier.testTag("modal.button.apply"),
        )
    }
}
