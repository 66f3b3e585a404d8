/*
 * Renders a modal picker for Activity Card refs, which lets the user search, pick one option or
 * clear the current ref. The search text lives in remembered local state, and each change
 * re-filters the options through the picker state before the list is redrawn. Picking, clearing
 * and closing are only reported through the three callbacks; the screen never closes or changes
 * the selection by itself. The checkmark follows picker.initialSelectedId, so it moves only when
 * the caller supplies a new picker state.
 */
package ru.taldaza.features.activitycard

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.core.generated.A11yId
import ru.taldaza.uikit.components.ModalShell
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Generic modal picker for Activity Card refs: modal card 520 × 480, search field,
 * optional clear row, scrollable list, accent checkmark on the selected option.
 */
@Composable
fun ActivityRefPickerScreen(
    title: String,
    picker: ActivityRefPickerState,
    allowsClear: Boolean,
    onSelect: (Long) -> Unit,
    onClear: () -> Unit,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val p = LocalWBPalette.current
    // The query survives recomposition but starts empty again each time the picker enters
    // composition. It is not keyed on picker, so a new picker instance passed in keeps the text
    // already typed.
    var query by remember { mutableStateOf("") }
    // Not cached: it is recomputed on every recomposition, and each keystroke updates query, which
    // triggers one.
    val visible = picker.filtered(query)

    // Modifier.weight further down needs a ColumnScope or RowScope receiver, so this content
    // lambda must supply one for the layout to compile.
    ModalShell(
        onDismiss = onDismiss,
        widthDefault = 520.dp,
        heightDefault = 480.dp,
    ) {
        // Title bar.
        Box(
            modifier = modifier
                .fillMaxWidth()
                .height(48.dp)
                .testTag("activity_card.ref_picker.root"),
        ) {
            Text(
                text = title,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 18.dp),
                color = p.text,
                fontSize = 15.sp,
                fontWeight = FontWeight.W600,
            )
            // Uses the same onDismiss as the shell, so the close button and a shell-level dismiss
            // reach the caller through one callback.
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 18.dp),
            ) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = null,
                    tint = p.textSec,
                )
            }
            // Declared last so it draws above the title and button as a 1 dp divider along the
            // bottom edge of the 48 dp bar.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(p.border)
                    .align(Alignment.BottomCenter),
            )
        }

        // Search.
        OutlinedTextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 8.dp)
                .testTag("activity_card.ref_picker.search"),
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
        )

        // Optional clear row.
        if (allowsClear) {
            // clickable comes before padding, so the touch target spans the full row width,
            // padding included. The row ignores the query and stays visible while searching.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .clickable { onClear() }
                    .padding(horizontal = 18.dp)
                    .testTag("activity_card.ref_picker.clear_button"),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                Text(
                    text = stringResource(R.string.activity_card_picker_clear),
                    color = p.textSec,
                    fontSize = 13.sp,
                )
            }
        }

        // weight(1f) gives the list whatever height the fixed-size modal has left after the title,
        // search field and optional clear row. The list therefore scrolls inside the modal instead
        // of stretching it.
        Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            // Covers both an empty option list and a query that matches nothing; the message is
            // centred in the remaining space.
            if (visible.isEmpty()) {
                Text(
                    text = stringResource(R.string.activity_card_picker_empty),
                    modifier = Modifier.align(Alignment.Center),
                    color = p.textSec,
                    fontSize = 13.sp,
                )
            } else {
                LazyColumn(modifier = Modifier.fillMaxWidth()) {
                    // The key joins index and id, so options that share an id still get distinct
                    // keys. Keys shift with filtering, though: id 7 at index 2 has key "2.7", and
                    // after a search moves it to the top it becomes "0.7", so per-item state does
                    // not follow it.
                    itemsIndexed(
                        visible,
                        key = { index, option -> "${index}.${option.id}" },
                    ) { _, option ->
                        val selected = picker.initialSelectedId == option.id
                        // Tapping reports only option.id; the list stays open and the selection
                        // mark stays put until the caller reacts.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(40.dp)
                                .clickable { onSelect(option.id) }
                                .padding(horizontal = 18.dp)
                                .testTag(A11yId.ActivityCard.RefPicker.option(option.id.toInt())),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Start,
                        ) {
                            // A 20 dp circle that is accent-filled when selected and otherwise
                            // filled with bgSurfaceAlt, acting as a radio-style indicator.
                            Box(
                                modifier = Modifier
                                    .size(20.dp)
                                    .clip(CircleShape)
                                    .background(if (selected) p.accent else p.bgSurfaceAlt),
                                contentAlignment = Alignment.Center,
                            ) {
                                if (selected) {
                                    // The 14 dp check inside the 20 dp circle leaves a 3 dp margin
                                    // on each side. It is tinted with bgSurface so it contrasts
                                    // with the accent fill.
                                    Icon(
                                        imageVector = Icons.Filled.Check,
                                        contentDescription = null,
                                        modifier = Modifier.size(14.dp),
                                        tint = p.bgSurface,
                                    )
                                }
                            }
                            // A 12 dp gap separates the indicator from the option name.
                            Spacer(Modifier.width(12.dp))
                            Text(
                                text = option.name,
                                color = p.text,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }
        }
    }
}
