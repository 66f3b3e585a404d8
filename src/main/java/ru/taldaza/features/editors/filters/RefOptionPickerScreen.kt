/*
 * Shows a modal picker for reference options, reading the filtered option list, the selected ids
 * and the search text from the view model as Compose state, so every change there redraws the
 * screen. Typing calls setSearch and tapping a row calls toggle, so filtering and how a tap
 * behaves in single or multi mode are left to the view model; this screen only renders the result.
 * Inside ModalShell, the parts stack in this order: a header, the search field, an optional count,
 * then either the list or an empty message, and finally the footer. Dismissing the shell, the
 * close icon and the footer's cancel all call onCancel, while Done passes the current selected set
 * to onDone.
 */
package ru.taldaza.features.editors.filters

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.taldaza.uikit.components.ModalFooter
import ru.taldaza.uikit.components.ModalShell
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Picker значений справочника. Один экземпляр обслуживает и single
 * (radio list), и multi (checkbox list) — режим задаётся моделью.
 */
@Composable
fun RefOptionPickerScreen(
    vm: RefOptionPickerViewModel,
    onCancel: () -> Unit,
    onDone: (selected: Set<Long>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The list already filtered by the view model; an empty list here switches the body to the
    // empty-state message instead of the LazyColumn.
    val options by vm.filteredOptions.collectAsState()
    // This is the exact set handed to onDone, so whatever is selected at the moment Done is tapped
    // becomes the result.
    val selected by vm.selectedIds.collectAsState()
    // Drives both the text field value and which of the two empty messages appears.
    val search by vm.searchQuery.collectAsState()
    val palette = LocalWBPalette.current

    // The shell's own dismissal is routed to onCancel, so closing it this way never reaches
    // onDone.
    ModalShell(onDismiss = onCancel, widthDefault = 520.dp, heightDefault = 480.dp) {
        // Header.
        Box(
            Modifier
                .fillMaxWidth()
                .height(48.dp)
                .testTag("ref_picker.root"),
        ) {
            // The title is chosen from the view model's mode, and the same mode check later picks
            // each row's mark test tag.
            Text(
                text = if (vm.mode == RefOptionPickerViewModel.Mode.SINGLE) {
                    stringResource(R.string.ref_picker_title_single)
                } else {
                    stringResource(R.string.ref_picker_title_multi)
                },
                color = palette.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 18.dp)
                    .testTag("ref_picker.title"),
            )
            // Calls the same onCancel as dismissing the shell and the footer's cancel button.
            IconButton(
                onClick = onCancel,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 18.dp)
                    .testTag("ref_picker.cancel_button"),
            ) {
                Icon(Icons.Filled.Close, contentDescription = null, tint = palette.textSec)
            }
            // A 1dp divider pinned to the bottom edge of the 48dp header box.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.border)
                    .align(Alignment.BottomCenter)
            )
        }

        // Search field.
        OutlinedTextField(
            value = search,
            onValueChange = vm::setSearch,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 8.dp)
                .testTag("ref_picker.search_input"),
            placeholder = { Text(stringResource(R.string.ref_picker_search_placeholder)) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        )

        // Selected count (только когда что-то выбрано).
        if (selected.isNotEmpty()) {
            // The count comes from the selected set, not from the visible options, so ids hidden
            // by the current search are still counted. For example, with 3 ids selected and only 1
            // matching the search, it still shows 3. It is hidden entirely when nothing is
            // selected.
            Text(
                text = stringResource(R.string.ref_picker_selected_count, selected.size),
                color = palette.textSec,
                fontSize = 12.sp,
                modifier = Modifier
                    .padding(horizontal = 18.dp, vertical = 4.dp)
                    .testTag("ref_picker.selected_count_label"),
            )
        }

        // List + empty state.
        Box(modifier = Modifier.weight(1f)) {
            // A blank search means the table itself has no options, while a non-blank one means
            // the filter matched nothing. A whitespace-only query counts as blank, so it shows the
            // no-options message and tag.
            if (options.isEmpty()) {
                Text(
                    text = if (search.isBlank()) stringResource(R.string.ref_picker_empty_table)
                           else stringResource(R.string.ref_picker_empty_filtered_subtitle),
                    color = palette.textSec,
                    fontSize = 13.sp,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .testTag(if (search.isBlank()) "ref_picker.empty_no_options" else "ref_picker.empty_filtered"),
                )
            } else {
                LazyColumn(Modifier.fillMaxWidth()) {
                    // Keying rows by id keeps each row's identity stable as the filter adds or
                    // removes items. Compose requires these keys to be unique, so option ids must
                    // not repeat.
                    items(options, key = { it.id }) { option ->
                        val isSelected = option.id in selected
                        // clickable comes before padding, so the whole 40dp row, including its
                        // horizontal padding, is the touch target.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .clickable { vm.toggle(option.id) }
                                .padding(horizontal = 18.dp)
                                .testTag("ref_picker.option_row"),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // Mark
                            val markTag = if (vm.mode == RefOptionPickerViewModel.Mode.SINGLE)
                                "ref_picker.option_radio_dot"
                            else "ref_picker.option_checkbox"
                            // Both modes draw the same filled circle; only the test tag tells a
                            // radio dot from a checkbox.
                            Box(
                                Modifier
                                    .size(20.dp)
                                    .clip(CircleShape)
                                    .background(if (isSelected) palette.accent else palette.bgSurfaceAlt)
                                    .testTag(markTag),
                                contentAlignment = Alignment.Center,
                            ) {
                                // The check icon is drawn only for selected rows, so unselected
                                // rows show just the plain circle.
                                if (isSelected) {
                                    Icon(
                                        Icons.Filled.Check,
                                        contentDescription = null,
                                        tint = palette.bgSurface,
                                        modifier = Modifier.size(14.dp),
                                    )
                                }
                            }
                            // A fixed 12dp gap separates the mark from the option name.
                            Spacer(Modifier.width(12.dp))
                            Text(
                                text = option.name,
                                color = palette.text,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }
        }

        // Footer: Cancel + Done.
        ModalFooter(
            canApply = true,
            cancelLabel = stringResource(R.string.modal_button_cancel),
            applyLabel = stringResource(R.string.ref_picker_done),
            onCancel = onCancel,
            onApply = { onDone(selected) },
            modifier = Modifier.testTag("ref_picker.done_button"),
        )
    }
}
