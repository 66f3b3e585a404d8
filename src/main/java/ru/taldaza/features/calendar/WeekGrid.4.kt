package ru.taldaza.features.calendar

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.uikit.theme.WBPalette

private val MIN_BLOCK_HEIGHT: Dp = 24.dp

/**
 * Projected activities of one day, placed with the shared [placedActivities] and drawn
 * at half opacity over the full width of the day column.
 */
@Composable
private fun ProjectedLayer(
    date: LocalDate,
    projected: List<Activity>,
    scheme: CalendarColorScheme,
    startHour: Int,
    endHour: Int,
    hourRowPx: Float,
    contentHeight: Dp,
    overlapGapPx: Int,
    palette: WBPalette,
) {
    if (projected.isEmpty()) return
    val density = LocalDensity.current
    val placed = placedActivities(
        day = date,
        activities = projected,
        startHour = startHour,
        endHour = endHour,
        hourRowPx = hourRowPx,
        minBlockPx = with(density) { MIN_BLOCK_HEIGHT.toPx() },
    )
    // No Layout is emitted when no projected activity receives a placement.
    if (placed.isEmpty()) return
    // Custom MeasurePolicy: each child's ActivityPlacement parent data picks its column slot.
    val policy = remember(overlapGapPx) {
        MeasurePolicy { measurables, constraints ->
            val totalWidth = constraints.maxWidth
            fun rectOf(i: Int, m: androidx.compose.ui.layout.Measurable): RectPx {
                // A child without ActivityPlacement data falls back to column 0 of a single column
                // at y 0. Its height is then raised to 1 px below.
                val data = m.parentData as? ActivityPlacement ?: ActivityPlacement(0, 0, 0, 1)
                val columns = data.columnCount.coerceAtLeast(1)
                // Columns share the width left after the gaps between them, rounded down and kept
                // at least 1 px. For example, 300 px, a 4 px gap and 3 columns give (300 - 8) / 3
                // = 97 px. Column 2 then starts at 2 * (97 + 4) = 202 px.
                val colWidth = ((totalWidth - overlapGapPx * (columns - 1)).toFloat() / columns)
                    .toInt().coerceAtLeast(1)
                return RectPx(
                    data.columnIndex * (colWidth + overlapGapPx),
                    data.yPx,
                    colWidth,
                    data.heightPx.coerceAtLeast(1),
                )
            }
            val rects = measurables.mapIndexed { i, m -> rectOf(i, m) }
            val placeables = measurables.mapIndexed { i, m ->
                m.measure(Constraints.fixed(rects[i].widthPx, rects[i].heightPx))
            }
            // maxHeight is finite here because the modifier fixes the height to contentHeight, so
            // the layer spans the whole day column.
            layout(totalWidth, constraints.maxHeight) {
                placeables.forEachIndexed { i, p -> p.placeRelative(rects[i].xPx, rects[i].yPx) }
            }
        }
    }
    Layout(
        content = {
            placed.forEach { p ->
                ActivityCell(
                    activity = p.activity,
                    colors = ResolvedActivityColors.resolve(
                        p.activity, scheme,
                        bgSurface = palette.bgSurface,
                        fgPrimary = palette.text,
                        borderHairline = palette.border,
                    ),
                    modifier = Modifier.activityPlacement(p.placement),
                    compact = p.placement.columnCount >= 2,
                )
            }
        },
        measurePolicy = policy,
        modifier = Modifier
            .fillMaxWidth()
            .height(contentHeight)
            .alpha(0.5f),
    )
}
