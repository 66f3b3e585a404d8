/*
 * Renders a titled group: the title is uppercased and drawn in a small caption style with extra
 * letter spacing and the palette's muted colour. Below it, the caller's content sits in a
 * full-width card with a rounded surface background and a thin border. All colours come from the
 * palette read from the composition local.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.taldaza.uikit.theme.WBTypography
import ru.taldaza.uikit.theme.localWBPalette

/**
 * Uppercase muted label over a bordered surface card.
 */
@Composable
fun DetailSection(
    title: String,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val palette = localWBPalette.current
    Column(modifier = modifier) {
        Text(
            text = title.uppercase(),
            style = WBTypography.wbCaptionSm.copy(letterSpacing = 0.5.sp),
            color = palette.textMuted,
        )
        // The clip comes before the background so the fill follows the 10.dp rounded corners. The
        // border uses the same shape so the outline and fill line up.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                .background(palette.bgSurface)
                .border(1.dp, palette.border, RoundedCornerShape(10.dp)),
        ) {
            // The content is placed inside a Column, so several children stack vertically, and no
            // padding or spacing is added here.
            content()
        }
    }
}
