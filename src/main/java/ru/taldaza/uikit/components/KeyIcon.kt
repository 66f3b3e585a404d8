/*
 * Shows a small circular marker in the theme's warning color when isKey is true, and emits nothing
 * otherwise.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun KeyIcon(
    isKey: Boolean,
    modifier: Modifier = Modifier,
) {
    // Returning early emits no node, so the marker takes no space when isKey is false.
    if (!isKey) return
    val palette = LocalWBPalette.current
    Box(
        modifier =
            modifier
                .size(6.dp)
                .clip(CircleShape)
                .background(palette.warning),
    )
}
