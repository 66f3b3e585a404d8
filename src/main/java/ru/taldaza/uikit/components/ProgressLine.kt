/*
 * Shows a full-width, 4 dp tall linear progress bar with no progress value, so it animates
 * indeterminately, using the palette's accent colors.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun ProgressLine(
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // The caller's modifier is applied first, then full width and the fixed height are appended
    // after it.
    LinearProgressIndicator(
        modifier = modifier
            .fillMaxWidth()
            .height(4.dp),
        color = palette.accent,
        trackColor = palette.accentSoft,
    )
}
