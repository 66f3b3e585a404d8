/*
 * Shows a short value for a settings row, optionally followed by a small chevron icon. Three
 * independent flags choose the presentation: monospaced switches the font family, danger replaces
 * the secondary text color with the palette's danger color, and showChevron appends the icon after
 * a fixed gap.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

@Composable
fun SetMeta(
    value: String,
    modifier: Modifier = Modifier,
    showChevron: Boolean = false,
    monospaced: Boolean = false,
    danger: Boolean = false,
) {
    val palette = LocalWBPalette.current
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The flags combine freely: monospaced = true with danger = true yields monospace text in
        // palette.danger, while both false gives default-font text in palette.textSec.
        Text(
            text = value,
            style = WBTypography.wbBodySm.copy(
                fontFamily = if (monospaced) FontFamily.Monospace else FontFamily.Default,
            ),
            color = if (danger) palette.danger else palette.textSec,
        )
        // The chevron has a null content description, so accessibility services skip it; the 6dp
        // spacer only exists when the icon does.
        if (showChevron) {
            Spacer(Modifier.width(6.dp))
            Icon(
                imageVector = Icons.Filled.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = palette.textMuted,
            )
        }
    }
}
