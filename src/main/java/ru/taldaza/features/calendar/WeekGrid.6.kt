package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.floor

// Snaps a drop position to the nearest 30-minute step and returns its top offset in pixels.
private fun snappedTopY(dropY: Double, hourRowPx: Float, rangeStartMin: Int): Double {
    val absoluteMin = rangeStartMin + (dropY / hourRowPx) * 60.0
    // Rounds half up to the nearest 30 minutes, e.g. 545 becomes 540 and 555 becomes 570. floor
    // keeps this correct for negative minutes.
    val snapped = floor(absoluteMin / 30.0 + 0.5) * 30.0
    // Snapping is to clock half-hours, not grid rows. If rangeStartMin is not a multiple of 30,
    // the block lands off the row lines.
    return (snapped - rangeStartMin) / 60.0 * hourRowPx
}

// Paints the dragged event block and its edge lines inside the column under the pointer.
@Composable
private fun DragOverlayLayer(
    pos: Offset?,
    startX: Float,
    dayColWidth: Float,
    hourRowHeight: Dp,
    hourRowPx: Float,
    rangeStartMin: Int,
    dragDurationMin: Int = 60,
    highlightColor: Color,
    lineColor: Color,
) {
    if (pos == null) return
    // The right edge is excluded so only one of two adjacent columns draws at their shared border.
    if (pos.x < startX || pos.x >= startX + dayColWidth) return

    val density = LocalDensity.current
    val snappedDp = with(density) { snappedTopY(pos.y.toDouble(), hourRowPx, rangeStartMin).toFloat().toDp() }
    // A zero or negative duration still gives a visible 1dp block. For example, 90 minutes with
    // 48dp rows gives 72dp.
    val blockHeightDp = (hourRowHeight * (dragDurationMin / 60f)).coerceAtLeast(1.dp)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(blockHeightDp)
            .offset(y = snappedDp)
            .background(lineColor),
    ) {
        Box(Modifier.fillMaxWidth().height(1.dp).background(highlightColor).align(Alignment.TopStart))
        Box(Modifier.fillMaxWidth().height(1.dp).background(highlightColor).align(Alignment.BottomStart))
    }
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(2.dp)
            .offset(y = snappedDp)
            .background(highlightColor),
    )
}
