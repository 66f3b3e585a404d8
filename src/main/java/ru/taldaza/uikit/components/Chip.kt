/*
 * Draws a compact pill holding one label and a close icon, with two separate tap zones: the text
 * calls onTap and the icon area calls onRemove. Colours come from LocalWBPalette, so the chip
 * follows whatever palette is provided above it. Both callbacks default to doing nothing.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/** Применённый фильтр: 26dp high, rounded(14), tap = onTap, X = убрать. */
@Composable
fun Chip(label: String, modifier: Modifier = Modifier, onTap: () -> Unit = {}, onRemove: () -> Unit = {}) {
    val p = LocalWBPalette.current
    // Clip comes before background so the fill is cut to the rounded shape. A 14dp radius on a
    // 26dp height exceeds half the height, so the ends are fully round.
    Row(
        modifier.height(26.dp).clip(RoundedCornerShape(14.dp)).background(p.accentSoft)
            .testTag("applied_chips_bar.chip"),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label is capped at 120dp and ellipsized on one line. Padding is applied after
        // clickable, so it sits inside the tap area.
        Text(text = label, style = WBTypography.wbCaption, color = p.accent, maxLines = 1, overflow = TextOverflow.Ellipsis, softWrap = false,
            modifier = Modifier.widthIn(max = 120.dp).fillMaxHeight().clickable(onClick = onTap).padding(horizontal = 10.dp))
        // This 6dp gap is outside both clickable zones, so taps here do nothing.
        Spacer(Modifier.width(6.dp))
        // The remove target is 10 + 12 + 10 = 32dp wide and spans the full chip height.
        Row(
            Modifier.fillMaxHeight().clickable(onClick = onRemove).padding(horizontal = 10.dp)
                .testTag("applied_chips_bar.chip_remove_button"),
            verticalAlignment = Alignment.CenterVertically,
        ) { Icon(Icons.Filled.Close, null, Modifier.size(12.dp), tint = p.accent) }
    }
}
