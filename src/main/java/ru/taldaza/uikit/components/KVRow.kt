/*
 * Renders one label-value line at a fixed height, followed by a full-width 1dp divider in the soft
 * border color. The label has a fixed width and the value takes the rest on one line, so stacked
 * rows line up.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

@Composable
fun KVRow(
    label: String,
    value: String,
    modifier: Modifier = Modifier,
    isMonospaced: Boolean = false,
) {
    val palette = LocalWBPalette.current
    // The caller's modifier is applied first, so its constraints come before the fixed 36dp
    // height. The 9dp vertical padding leaves 18dp for the text.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .height(36.dp)
                .padding(horizontal = 12.dp, vertical = 9.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The fixed 130dp width keeps values aligned across rows, whatever the label length.
        Text(
            text = label,
            color = palette.textSec,
            style = WBTypography.wbCaption,
            modifier = Modifier.width(130.dp),
        )
        Spacer(modifier = Modifier.width(WBSpacing.sm))
        // weight(1f) gives the value whatever width is left after the label and spacer, with at
        // least 40dp. Longer text ends in an ellipsis.
        Text(
            text = value,
            color = palette.text,
            style = WBTypography.wbCaption,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier =
                Modifier
                    .widthIn(min = 40.dp)
                    .weight(1f),
        )
    }
    // Divider line below the row
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
    )
}
