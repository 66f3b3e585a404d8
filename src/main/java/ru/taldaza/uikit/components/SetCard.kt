/*
 * Renders a titled settings group: an uppercased muted caption sits above a full-width, rounded,
 * bordered surface that stacks the caller's content. Every color is read from the palette provided
 * through LocalWBPalette, so the card follows whichever palette the surrounding composition
 * supplies.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

@Composable
fun SetCard(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    val palette = LocalWBPalette.current
    // The caller's modifier gets an 18dp bottom padding appended, so stacked cards stay spaced
    // apart without each caller adding it.
    Column(modifier = modifier.padding(bottom = 18.dp)) {
        Text(
            text = title.uppercase(),
            style = WBTypography.wbCaptionSm.copy(
                fontWeight = FontWeight.W700,
                letterSpacing = 0.6.sp,
            ),
            color = palette.textMuted,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            color = palette.bgSurface,
            border = BorderStroke(1.dp, palette.border),
        ) {
            // Content runs in this inner Column's scope, so its children stack vertically inside
            // the surface with no padding added here.
            Column { content() }
        }
    }
}
