/*
 * Shows the filters currently applied as a removable-chip strip. The bar is a Column holding two
 * children: a 40dp row with the chips and a Clear-All button, then a 1dp divider. Every chip
 * callback is given the chip's fieldName, not its label, so callers look up filters by that name.
 */
package ru.taldaza.features.editors.filters

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import kotlinx.collections.immutable.ImmutableList

import ru.taldaza.uikit.components.Chip
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * A horizontally-scrolling row of [AppliedFilterChip] pills plus a
 * trailing Clear-All button. Tapping a chip passes its field name to
 * [onChipTap]; tapping the inner ✕ passes it to [onChipRemove]; the
 * Clear-All button calls [onClearAll].
 *
 * Renders nothing when [chips] is empty.
 */
@Composable
fun AppliedChipsBar(
    chips: ImmutableList<AppliedFilterChip>,
    modifier: Modifier = Modifier,
    onChipTap: (fieldName: String) -> Unit = {},
    onChipRemove: (fieldName: String) -> Unit = {},
    onClearAll: () -> Unit = {},
) {
    // Returning before any layout means an empty list emits nothing at all: no background, no
    // divider, and no node carrying the root test tag.
    if (chips.isEmpty()) return
    // The palette is read once from the composition local and supplies the row background, the
    // button text color and the divider color.
    val palette = LocalWBPalette.current
    Column(
        modifier =
            modifier
                .testTag("applied_chips_bar.root"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(40.dp)
                    .background(palette.bgSurface),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) makes the Row measure the Clear-All button first and give the LazyRow
            // only the width left over. The button therefore stays pinned at the right while the
            // chips scroll beside it.
            LazyRow(
                modifier =
                    Modifier
                        .weight(1f)
                        .testTag("applied_chips_bar.scroll_view"),
                contentPadding =
                    PaddingValues(
                        horizontal = 16.dp,
                    ),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Keying by fieldName keeps each chip's item state tied to its filter when the
                // list changes. fieldName must be unique within chips, because LazyRow rejects
                // duplicate keys.
                items(
                    items = chips,
                    key = { chip -> chip.fieldName },
                ) { chip ->
                    Chip(
                        label = chip.label,
                        onTap = { onChipTap(chip.fieldName) },
                        onRemove = { onChipRemove(chip.fieldName) },
                    )
                }
            }
            // onClearAll is passed straight through, so clearing all filters is left to the
            // caller.
            TextButton(
                onClick = onClearAll,
                modifier =
                    Modifier
                        .padding(end = 12.dp)
                        .testTag("applied_chips_bar.clear_all_button"),
            ) {
                Text(
                    text = stringResource(R.string.applied_chips_bar_button_clear_all),
                    color = palette.accent,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.W500,
                )
            }
        }
        // This draws a 1dp full-width divider in borderSoft under the chip row.
        Box(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .height(1.dp)
                    .background(palette.borderSoft),
        )
    }
}
