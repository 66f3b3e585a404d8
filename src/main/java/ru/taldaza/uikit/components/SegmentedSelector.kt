/*
 * Renders a 32dp-tall Material 3 single-choice segmented row with one button per option, in list
 * order. A button is highlighted when its value equals selection, so repeated values highlight
 * several buttons. Clicking any button, including the active one, passes its value to onSelect.
 * The caller must update selection for the highlight to move.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.height
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import kotlinx.collections.immutable.ImmutableList

import ru.taldaza.uikit.theme.localWBPalette

/**
 * Single-choice segmented selector; the active segment is highlighted with
 * the accent fill and a white label.
 */
@Composable
fun <T> SegmentedSelector(
    options: ImmutableList<SegmentedOption<T>>,
    selection: T,
    modifier: Modifier = Modifier,
    onSelect: (T) -> Unit,
) {
    val wb = localWBPalette.current
    SingleChoiceSegmentedButtonRow(modifier = modifier.height(32.dp)) {
        options.forEachIndexed { index, option ->
            val isSelected = option.value == selection
            // The shape is built from the index and options.size, so only the first and last
            // buttons get the row's outer rounded corners.
            SegmentedButton(
                selected = isSelected,
                onClick = { onSelect(option.value) },
                shape = SegmentedButtonDefaults.itemShape(index = index, count = options.size),
                colors = SegmentedButtonDefaults.colors(
                    activeContainerColor = wb.accent,
                    activeContentColor = Color.White,
                    inactiveContainerColor = wb.bgSurface,
                    inactiveContentColor = wb.textSec,
                ),
            ) {
                Text(text = option.label)
            }
        }
    }
}
