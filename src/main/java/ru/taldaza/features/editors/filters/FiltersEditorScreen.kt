/*
 * Renders a filter editor inside a modal: a fixed header with reset and close, a scrolling list
 * with one row per row spec, an optional apply-error line and a footer that commits through the
 * view model. State, reference options and the apply error come from view model flows, so each
 * emission recomposes the screen. Each row gets its draft from `state.drafts`, keyed by field
 * name, and sends edits back through a typed setter. Reference-id rows do not edit in place. They
 * fill `pickerInvocation`, which draws a picker over the modal. Its result goes back through the
 * ref setters before the slot is cleared.
 */
package ru.taldaza.features.editors.filters

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.collectAsState
import ru.taldaza.diagnostics.resolveDiagnosticLogger
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterUIType
import ru.taldaza.domain.reference.ReferenceTable
import ru.taldaza.uikit.components.ModalFooter
import ru.taldaza.uikit.components.ModalShell
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Modal screen showing one filter row per field type; the apply button
 * commits the draft through the view model.
 */
@Composable
fun FiltersEditorScreen(
    vm: FiltersEditorViewModel,
    refPickerFactory: RefOptionPickerViewModel.Factory,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is read here, in composable scope, because the effect's coroutine cannot read
    // composition locals. `LaunchedEffect(Unit)` logs once each time the screen enters
    // composition, not on each recomposition.
    val context = LocalContext.current
    LaunchedEffect(Unit) {
        resolveDiagnosticLogger(context).info(
            "screen.enter",
            "Screen",
            mapOf("screen" to "filters.editor"),
        )
    }
    val palette = LocalWBPalette.current
    // `state` supplies `rowSpecs` (which rows exist), `drafts` (current values by field name) and
    // `appliedCount` (for the apply label).
    val state by vm.state.collectAsState()
    // This maps each reference table to its options. A table with no entry yet gives an empty
    // option list in the rows below.
    val refOptionsByTable by vm.refOptions.collectAsState()
    // The error message is shown whenever this value is non-null, and only its nullness is used.
    val apply_error by vm.applyError.collectAsState()

    // Inline ref-picker invocation. Spawns `RefOptionPickerScreen` over
    // the filters modal (z-order via Compose ordering — picker is
    // declared *after* ModalShell so it draws on top of it without a
    // native popup window). A cancel simply clears the slot, leaving
    // the draft untouched. A confirmed pick forwards the typed
    // selection into the matching view model setter, then clears the
    // slot.
    //
    // `null` = picker hidden; non-null = "show picker for this
    // invocation".
    var pickerInvocation by remember { mutableStateOf<PickerInvocation?>(null) }

    // `onDismiss` goes to the shell as well, so the shell, the close icon and Cancel all leave
    // without applying.
    ModalShell(onDismiss, 620.dp, 560.dp) {
        // The header is a fixed 48dp box. The button row fills it, and the 1dp divider is aligned
        // to its bottom edge over the same area.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .testTag("filters_editor.root"),
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Reset is enabled only while `vm.canReset` is true.
                TextButton(
                    onClick = vm::reset,
                    modifier = Modifier.testTag("filters_editor.reset_button"),
                    enabled = vm.canReset,
                ) {
                    // The label colour reads the same flag as `enabled`, so a disabled button also
                    // looks muted.
                    Text(
                        text = stringResource(R.string.modal_button_reset),
                        color = if (vm.canReset) palette.accent else palette.textMuted,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                    )
                }
                Text(
                    text = stringResource(R.string.modal_filters_title),
                    modifier = Modifier.testTag("filters_editor.title"),
                    color = palette.text,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.W600,
                )
                // This weighted spacer takes the row's spare width, which pushes the close icon to
                // the far end.
                Box(Modifier.weight(1f))
                // Closing only calls `onDismiss`. No view model method runs, so unapplied draft
                // edits are not committed.
                IconButton(
                    onClick = onDismiss,
                    modifier = Modifier.testTag("filters_editor.close_button"),
                ) {
                    Icon(
                        imageVector = Icons.Filled.Close,
                        contentDescription = stringResource(R.string.modal_button_close),
                        tint = palette.textSec,
                    )
                }
            }
            // Bottom divider of the header.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.border)
                    .align(Alignment.BottomCenter),
            )
        }

        // With no row specs, this branch takes the weighted middle space instead of the list, so
        // the footer stays in the same place.
        if (state.rowSpecs.isEmpty()) {
            // Nothing to filter on: surface it as a calm message
            // rather than a blank area below the header.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.modal_filters_empty),
                    color = palette.textSec,
                    fontSize = 13.sp,
                    modifier = Modifier.testTag("filters_editor.empty_rows"),
                )
            }
        } else {
            // The list takes the space left over from the header, the optional error line and the
            // footer, and scrolls within it.
            LazyColumn(
                modifier = Modifier
                    // Scrollable area holding every filter row.
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 14.dp)
                    .testTag("filters_editor.scroll_view"),
            ) {
                // Rows are keyed by `dbFieldName`, which keeps each row tied to its field when
                // specs change. Compose requires unique keys, so two specs with the same field
                // name would fail here.
                items(
                    items = state.rowSpecs,
                    key = { spec -> spec.dbFieldName },
                ) { spec ->
                    when (spec.uiType) {
                        // `as?` falls back to an empty filter when there is no draft or the stored
                        // draft has another subtype. For example, a missing draft for "brand"
                        // renders `StringF("brand", "")`. Nothing is stored until `onChange` calls
                        // the setter.
                        FilterUIType.STRING -> StringFilterRow(
                            spec = spec,
                            draft = state.drafts[spec.dbFieldName] as? Filter.StringF
                                ?: Filter.StringF(spec.dbFieldName, ""),
                            onChange = { vm.setString(spec.dbFieldName, it) },
                        )
                        // The fallback has both bounds null. The callback forwards min and max
                        // together, so the setter always receives the whole range.
                        FilterUIType.NUMBER -> NumberRangeFilterRow(
                            spec = spec,
                            draft = state.drafts[spec.dbFieldName] as? Filter.NumberF
                                ?: Filter.NumberF(spec.dbFieldName, null, null),
                            onChange = { min, max -> vm.setNumberRange(spec.dbFieldName, min, max) },
                        )
                        // The fallback is a single-select filter with nothing selected (null).
                        FilterUIType.SINGLE_SELECT -> SingleSelectFilterRow(
                            spec = spec,
                            draft = state.drafts[spec.dbFieldName] as? Filter.SingleSelect
                                ?: Filter.SingleSelect(spec.dbFieldName, null),
                            onChange = { vm.setSingleSelect(spec.dbFieldName, it) },
                        )
                        // The fallback is a multi-select filter with an empty set.
                        FilterUIType.MULTI_SELECT -> MultiSelectFilterRow(
                            spec = spec,
                            draft = state.drafts[spec.dbFieldName] as? Filter.MultiSelect
                                ?: Filter.MultiSelect(spec.dbFieldName, emptySet()),
                            onChange = { vm.setMultiSelect(spec.dbFieldName, it) },
                        )
                        // This follows the same pattern as the number row: both date bounds are
                        // null when absent, and both ends are sent together.
                        FilterUIType.DATE -> DateRangeFilterRow(
                            spec = spec,
                            draft = state.drafts[spec.dbFieldName] as? Filter.DateF
                                ?: Filter.DateF(spec.dbFieldName, null, null),
                            onChange = { min, max -> vm.setDateRange(spec.dbFieldName, min, max) },
                        )
                        // Reference rows get the raw draft without a cast. Options are empty when
                        // `refTable` is null or the table has not been loaded into
                        // `refOptionsByTable`.
                        FilterUIType.SINGLE_SELECT_ID -> SingleSelectRefFilterRow(
                            spec = spec,
                            draft = state.drafts[spec.dbFieldName],
                            refOptions = spec.refTable?.let { refOptionsByTable[it] } ?: emptyList(),
                            onOpenPicker = {
                                val table = spec.refTable
                                if (table != null) {
                                    // `refIdsForDraft` seeds the picker with the ids already in
                                    // the draft, so it opens showing the current selection. When
                                    // `refTable` is null, tapping does nothing.
                                    pickerInvocation = PickerInvocation(
                                        fieldName = spec.dbFieldName,
                                        table = table,
                                        mode = RefOptionPickerViewModel.Mode.SINGLE,
                                        preSelected = vm.refIdsForDraft(spec.dbFieldName, table),
                                    )
                                }
                            },
                        )
                        // This matches the single-id row except that it opens the picker in MULTI
                        // mode.
                        FilterUIType.MULTI_SELECT_ID -> MultiSelectRefFilterRow(
                            spec = spec,
                            draft = state.drafts[spec.dbFieldName],
                            refOptions = spec.refTable?.let { refOptionsByTable[it] } ?: emptyList(),
                            onOpenPicker = {
                                val table = spec.refTable
                                if (table != null) {
                                    pickerInvocation = PickerInvocation(
                                        fieldName = spec.dbFieldName,
                                        table = table,
                                        mode = RefOptionPickerViewModel.Mode.MULTI,
                                        preSelected = vm.refIdsForDraft(spec.dbFieldName, table),
                                    )
                                }
                            },
                        )
                    }
                }
            }
        }

        // Apply-failure surface — shown while the last apply attempt
        // failed, rendered inside the modal so the user knows the
        // apply did not stick.
        if (apply_error != null) {
            // The error text sits between the list and the footer. It stays until the view model
            // sets `applyError` back to null.
            Text(
                text = stringResource(R.string.modal_filters_apply_failed),
                color = palette.danger,
                fontSize = 13.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 18.dp, vertical = 8.dp),
            )
        }

        // `onApply` hands `onDismiss` to `vm.apply`, so the view model decides whether the modal
        // closes. Apply is enabled only while `vm.canApply` is true.
        ModalFooter(
            canApply = vm.canApply,
            cancelLabel = stringResource(R.string.modal_button_cancel),
            applyLabel = if (state.appliedCount > 0) {
                // A positive count selects the formatted label. For example, `appliedCount` 3
                // fills the count slot with 3, while 0 selects the plain apply label.
                stringResource(R.string.modal_filters_apply_with_count, state.appliedCount)
            } else {
                stringResource(R.string.modal_button_apply)
            },
            onCancel = onDismiss,
            onApply = { vm.apply(onDismiss) },
            modifier = Modifier.testTag("filters_editor.apply_button"),
        )
    }

    // Inline ref-picker overlay — sits above the filters modal in
    // z-order. Compose draws children in declaration order, so this
    // composable renders on top of the ModalShell above without any
    // native dialog involvement.
    pickerInvocation?.let { invocation ->
        val pickerViewModel = remember(invocation) {
            // `remember(invocation)` builds a picker view model only for a new invocation. Equal
            // data-class values reuse it. Once the slot is cleared, this block leaves composition,
            // so reopening the picker creates a fresh instance seeded with the current selection.
            refPickerFactory.create(
                invocation.table,
                invocation.mode,
                invocation.preSelected,
            )
        }
        // The picker is declared after `ModalShell`, so it draws above it. Both callbacks clear
        // `pickerInvocation`, but only `onDone` touches the draft.
        RefOptionPickerScreen(
            vm = pickerViewModel,
            onCancel = { pickerInvocation = null },
            onDone = { ids ->
                when (invocation.mode) {
                    // Single mode forwards only the first returned id. An empty result passes null
                    // to the setter.
                    RefOptionPickerViewModel.Mode.SINGLE -> {
                        vm.setSingleSelectFromRef(
                            invocation.fieldName,
                            invocation.table,
                            ids.firstOrNull(),
                        )
                    }
                    // Multi mode forwards the whole returned collection to the setter along with
                    // the field name and table.
                    RefOptionPickerViewModel.Mode.MULTI -> {
                        vm.setMultiSelectFromRef(
                            invocation.fieldName,
                            invocation.table,
                            ids,
                        )
                    }
                }
                pickerInvocation = null
            },
        )
    }
}

/** Frame for one open ref-picker overlay. */
private data class PickerInvocation(
    val fieldName: String,
    val table: ReferenceTable,
    val mode: RefOptionPickerViewModel.Mode,
    val preSelected: Set<Long>,
)
