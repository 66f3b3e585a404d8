/*
 * Draws a square tile of the given size with 10dp rounded corners, filled with the palette's
 * accentSoft colour and with the Business icon centred on it in the accent colour. Both colours
 * come from LocalWBPalette, so the tile follows whatever palette the surrounding composition
 * provides.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Business
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.LocalWBPalette

/** Иконка здания/объекта — квадрат со скруглёнными углами, accentSoft-фон, accent-иконка. */
@Composable
fun BuildingIcon(modifier: Modifier = Modifier, size: Dp = 56.dp) {
    val palette = LocalWBPalette.current
    // The clip is applied before the background, so the fill is cut to the rounded shape.
    Box(
        modifier = modifier
            .size(size)
            .clip(RoundedCornerShape(10.dp))
            .background(palette.accentSoft),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is half the tile size, 28dp on the default 56dp tile. Its null
        // contentDescription leaves it unannounced to accessibility services.
        Icon(
            imageVector = Icons.Default.Business,
            contentDescription = null,
            modifier = Modifier.size(size * 0.5f),
            tint = palette.accent,
        )
    }
}
