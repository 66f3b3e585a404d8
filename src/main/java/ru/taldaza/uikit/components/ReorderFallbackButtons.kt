/*
 * Draws a compact vertical pair of up and down arrow buttons that call the supplied move
 * callbacks. Each button's flag controls both whether it accepts clicks and its tint. Enabled
 * arrows use the accent color and disabled ones use the strong border color.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun ReorderFallbackButtons(
    canMoveUp: Boolean,
    canMoveDown: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Each button is 22 dp with an 11 dp icon, and the 2 dp gap makes the column 46 dp tall.
        IconButton(
            onClick = onMoveUp,
            enabled = canMoveUp,
            modifier = Modifier.size(22.dp),
        ) {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = "Move up",
                tint = if (canMoveUp) palette.accent else palette.borderStrong,
                modifier = Modifier.size(11.dp),
            )
        }
        IconButton(
            onClick = onMoveDown,
            enabled = canMoveDown,
            modifier = Modifier.size(22.dp),
        ) {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowDown,
                contentDescription = "Move down",
                tint = if (canMoveDown) palette.accent else palette.borderStrong,
                modifier = Modifier.size(11.dp),
            )
        }
    }
}
