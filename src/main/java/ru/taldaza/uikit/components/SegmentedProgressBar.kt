/*
 * Draws one small rounded bar per unit from SegmentedProgressMath.segments, laid out in a row
 * across the canvas width and centered vertically. Each segment is drawn in two passes, a fill and
 * then an outline. Planned segments are filled with the surface color, and completed and overflow
 * segments with the muted text color. Overflow segments get a dashed outline instead of a solid
 * one.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.DrawStyle
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.localWBPalette

/**
 * Segmented plan-vs-actual progress bar. Bars fill the available width; heights
 * are fixed.
 */
@Composable
fun SegmentedProgressBar(
    actual: Int,
    target: Int,
    modifier: Modifier = Modifier,
    selected: Boolean = false,
) {
    val wb = localWBPalette.current
    val segmentColor = wb.textMuted
    val overflowColor = wb.textSec
    val emptyFill = wb.bgSurface

    // Negative inputs are clamped to zero. For example, actual 5 and target 3 give three COMPLETED
    // then two OVERFLOW segments, while actual 1 and target 3 give one COMPLETED and two PLANNED.
    val segments = SegmentedProgressMath.segments(actual, target)

    Canvas(modifier = modifier) {
        val count = segments.size
        // When both inputs are zero there are no segments, so nothing is drawn and the width split
        // below never divides by zero.
        if (count == 0) return@Canvas

        val barHeightPx = 4.dp.toPx()
        val cornerRadius = CornerRadius(2.dp.toPx())
        val gapPx = 3.dp.toPx()
        val paddingPx = 2.dp.toPx()
        val strokePx = 1.dp.toPx()

        val availableWidth = (size.width - paddingPx * 2f).coerceAtLeast(0f)
        // The width left after padding and gaps is split evenly among the segments: at density 1,
        // a 100px canvas with 4 segments gives (96 - 9) / 4 = 21.75px each. The clamp keeps bars
        // at zero width rather than negative on narrow canvases.
        val segmentWidth = ((availableWidth - gapPx * (count - 1)).coerceAtLeast(0f)) / count
        val y = (size.height - barHeightPx) / 2f

        segments.forEachIndexed { index, state ->
            val left = paddingPx + index * (segmentWidth + gapPx)
            val topLeft = Offset(left, y)
            val segmentSize = Size(segmentWidth, barHeightPx)

            val fillColor = when (state) {
                ProgressSegmentState.PLANNED -> emptyFill
                ProgressSegmentState.COMPLETED, ProgressSegmentState.OVERFLOW -> segmentColor
            }
            drawRoundRect(
                color = fillColor,
                topLeft = topLeft,
                size = segmentSize,
                cornerRadius = cornerRadius,
                style = Fill,
            )

            // A dash pattern of 3dp on and 2dp off marks overflow, and every other state gets a
            // solid outline of the same width.
            val strokeStyle: DrawStyle = if (state == ProgressSegmentState.OVERFLOW) {
                Stroke(
                    width = strokePx,
                    pathEffect = PathEffect.dashPathEffect(
                        intervals = floatArrayOf(
                            3.dp.toPx(),
                            2.dp.toPx(),
                        ),
                        phase = 0f,
                    ),
                )
            } else {
                Stroke(width = strokePx)
            }
            // The outline is drawn after the fill so it sits on top, and it uses the secondary
            // text color for every state.
            drawRoundRect(
                color = overflowColor,
                topLeft = topLeft,
                size = segmentSize,
                cornerRadius = cornerRadius,
                style = strokeStyle,
            )
        }
    }
}
