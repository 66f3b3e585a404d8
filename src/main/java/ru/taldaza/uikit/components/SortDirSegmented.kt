/*
 * Draws a three-segment pill that shows a sort direction and reports taps. SortDirSegmented checks
 * the value and lays out one SegmentButton per direction. Each button compares its own fixed value
 * with the current direction to decide whether it is highlighted. The component keeps no state, so
 * the caller must feed the new direction back in for the highlight to move.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBPalette

/**
 * 3-state ASC/OFF/DESC pill.
 *
 * Direction values:  1 = ASC,  0 = OFF,  -1 = DESC.
 */
@Composable
fun SortDirSegmented(
    direction: Int,                               // -1, 0, 1
    onDirectionChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Any value outside -1..1, such as 2, throws IllegalArgumentException during composition, so
    // callers must pass only the three documented values.
    require(direction in -1..1) { "SortDirSegmented.direction must be -1, 0, or 1, was=$direction" }

    val p = LocalWBPalette.current

    Row(
        modifier = modifier
            .clip(RoundedCornerShape(7.dp))
            .background(p.bgSurfaceAlt)
            .border(1.dp, p.border, RoundedCornerShape(7.dp))
            .padding(2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Call order fixes the left-to-right layout as up, dash, down, and each literal must match
        // the 1/0/-1 mapping above.
        SegmentButton(p, direction, 1, Icons.Filled.ArrowUpward, onDirectionChange)
        SegmentButton(p, direction, 0, Icons.Filled.Remove, onDirectionChange)
        SegmentButton(p, direction, -1, Icons.Filled.ArrowDownward, onDirectionChange)
    }
}

/**
 * With direction -1, only the third segment is active; tapping a segment sends its value even when
 * it is already active.
 */
@Composable
private fun SegmentButton(
    p: WBPalette,
    direction: Int,
    value: Int,
    icon: ImageVector,
    onChange: (Int) -> Unit,
) {
    val active = direction == value
    val modifier = Modifier
        .width(28.dp)
        .height(22.dp)
        .clip(RoundedCornerShape(5.dp))
        .background(if (active) p.accent else Color.Transparent)

    // Because clickable comes after clip, the touch ripple is bounded by the 5 dp rounded shape.
    Box(
        modifier = modifier.clickable(onClick = { onChange(value) }),
        contentAlignment = Alignment.Center,
    ) {
        // The icon is white on the accent fill when active and muted otherwise.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = if (active) Color.White else p.textMuted,
        )
    }
}
