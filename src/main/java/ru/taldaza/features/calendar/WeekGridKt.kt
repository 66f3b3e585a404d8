package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import java.time.LocalDate

import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.uikit.theme.WBPalette

/**
 * Horizontal gap between side-by-side overlapping blocks; rounded to whole pixels below because
 * block positions are integer pixels.
 */
private val OVERLAP_GAP: Dp = 2.dp

/**
 * Minimum block height passed to placement, so short activities still get a tappable block.
 */
private val MIN_BLOCK_HEIGHT: Dp = 24.dp

/**
 * Content column for a single day: hour rows with borders, activity blocks placed
 * absolutely on top, one subtle "now line" on today's column, all inside a column
 * of height [rowCount] * [hourRowHeight].
 *
 * The column also hosts the drag ghost overlay and the projected occurrences of
 * repeating activities.
 *
 * [dayIndex] — the day's index in the visible horizontal line. It is used to compute
 * the column's X in "content" coordinates for the ghost overlay:
 * `X = gutterPx + dayIndex * dayColumnWidthPx`.
 */
@Suppress("LongParameterList", "LongMethod", "CyclomaticComplexMethod")
@Composable
private fun DayColumn(
    date: LocalDate,
    activities: List<Activity>,
    scheme: CalendarColorScheme,
    hours: List<Int>,
    startHour: Int,
    endHour: Int,
    rowCount: Int,
    palette: WBPalette,
    isToday: Boolean,
    nowMinutesOfDay: Int,
    nowLabel: String,
    showNowLabel: Boolean,
    onCellTap: (Activity) -> Unit,
    onSlotTap: (date: LocalDate, startMinutes: Int) -> Unit,
    onCellDoubleTap: (Activity) -> Unit,
    isDraggable: (Activity) -> Boolean,
    dayIndex: Int,
    dayColumnWidthPx: Float,
    gutterPx: Float,
    rangeStartMin: Int,
    hourRowHeight: Dp,
    hourRowPx: Float,
    // Drag state for the ghost overlay.
    dragLocation: Offset?,
    dragDurationMin: Int,
    draggedActivityId: Long?,
    modifier: Modifier = Modifier,
    // Projected occurrences of repeating activities for this day; empty by default.
    projected: List<Activity> = emptyList(),
) {
    // Column height comes from rowCount, not hours.size, so the hour rows below can be shorter or
    // longer than the box. For example, 24 rows of 48dp give 1152dp.
    val totalHeight: Dp = rowCount * hourRowHeight
    val density = LocalDensity.current
    val minBlockPx = with(density) { MIN_BLOCK_HEIGHT.toPx() }
    // Rounded to an Int because the custom layout places children at integer pixel offsets.
    val overlapGapPx = with(density) { OVERLAP_GAP.roundToPx() }

    // Overlap placement of this day's activities.
    val placed: List<PlacedActivity> = remember(
        date,
        activities,
        startHour,
        endHour,
        hourRowPx,
        minBlockPx,
    ) {
        // Recomputed only when one of the keys changes. Colors are left out of the keys because
        // they are resolved per block at draw time.
        placedActivities(date, activities, startHour, endHour, hourRowPx, minBlockPx)
    }

    // Left edge of this column in content coordinates, for the ghost overlay.
    val dayColumnLeftPx = gutterPx + dayIndex * dayColumnWidthPx

    // Clipping keeps blocks and the drag ghost that extend past the column from drawing over
    // neighbouring days. Children are drawn in order, so later layers sit on top.
    Box(
        modifier = modifier
            .height(totalHeight)
            .clipToBounds(),
        contentAlignment = Alignment.TopStart,
    ) {
        // Layer 1: base hour rows (1dp line at the top of each row).
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Rows stack from the top, one per entry in hours, each hourRowHeight tall.
            for (hour in hours) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(hourRowHeight),
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(1.dp)
                            .background(palette.border),
                    )
                }
            }
        }

        // Free-slot tap targets, behind the blocks.
        FreeSlotLayer(
            date = date,
            hours = hours,
            hourRowHeight = hourRowHeight,
            onSlotTap = onSlotTap,
        )

        // Drag ghost overlay.
        DragOverlayLayer(
            dragLocation = dragLocation,
            dayColumnLeftPx = dayColumnLeftPx,
            dayColumnWidthPx = dayColumnWidthPx,
            hourRowHeight = hourRowHeight,
            hourRowPx = hourRowPx,
            rangeStartMin = rangeStartMin,
            dragDurationMin = dragDurationMin,
            accent = palette.accent,
            accentSoft = palette.accentSoft,
        )

        // 1dp vertical divider on the column's right edge, over the full column height.
        Box(
            modifier = Modifier
                .width(1.dp)
                .height(totalHeight)
                .background(palette.border)
                .align(Alignment.TopEnd),
        )

        // Now line, only on today's column and only when an offset is available.
        if (isToday) {
            // The range is derived from startHour and endHour. For example, 8 and 20 give
            // 480..1200 minutes.
            val nowOffsetPx = WeekGridNowLine.nowLineOffsetPx(
                nowMinutesOfDay = nowMinutesOfDay,
                rangeStartMin = startHour * 60,
                rangeEndMin = endHour * 60,
                hourRowPx = hourRowPx,
            )
            // A null offset means no marker is drawn for this column.
            if (nowOffsetPx != null) {
                NowLineMarker(
                    offset = with(density) { nowOffsetPx.toFloat().toDp() },
                    showLabel = showNowLabel,
                    label = nowLabel,
                    color = palette.danger,
                )
            }
        }

        // Layer 2: activity blocks, placed at exact pixel positions by a custom layout
        // so overlapping blocks share the column width.
        Layout(
            content = {
                placed.forEach { item ->
                    val act = item.activity
                    val placement = item.placement
                    // The palette values act as fallbacks when the activity's colors cannot be
                    // taken from the scheme.
                    val resolved = ResolvedActivityColors.resolve(
                        activity = act,
                        scheme = scheme,
                        fallbackSurface = palette.bgSurface,
                        fallbackText = palette.text,
                        palette.border,
                    )

                    // A block is treated as overlapped as soon as it shares the width with at
                    // least one other column.
                    val isOverlapped = placement.columnCount >= 2

                    ActivityCell(
                        activity = act,
                        colors = resolved,
                        // Uses the fixed pixel path: our custom Layout reads placement = parentData.
                        modifier = Modifier.activityPlacement(placement),
                        isOverlapped = isOverlapped,
                        onTap = onCellTap,
                        onDoubleTap = onCellDoubleTap,
                        false,
                        // Marks the block being dragged, matched by activity id.
                        isDragOrigin = draggedActivityId != null && draggedActivityId == act.id,
                        isDragEnabled = isDraggable(act),
                    )
                }
            },
            modifier = Modifier
                .fillMaxWidth()
                .height(totalHeight),
        ) { measurables, constraints ->
            val colWidth = constraints.maxWidth
            // Split the width evenly among overlapping columns, with a gap between
            // neighbouring columns; a single column spans the whole width.
            val rects = measurables.map { measurable ->
                val placement = measurable.parentData as? ActivityPlacement
                    ?: ActivityPlacement(0, 0, 0, 1)

                // Guards the division below against a placement with zero columns.
                val colCount = placement.columnCount.coerceAtLeast(1)
                val gapsW = (colCount - 1) * overlapGapPx
                // The width is truncated, so a few slack pixels can remain at the right edge. It
                // is kept at 1px or more even when the gaps exceed the column width.
                val singleWidth = ((colWidth - gapsW).toFloat() / colCount)
                    .toInt()
                    .coerceAtLeast(1)

                // Example: colWidth 300, 3 columns and a 2px gap give singleWidth 98, and column 2
                // starts at x = 200.
                val x = placement.columnIndex * (singleWidth + overlapGapPx)
                val y = placement.yPx
                RectPx(
                    xPx = x,
                    yPx = y,
                    widthPx = singleWidth,
                    heightPx = placement.heightPx.coerceAtLeast(1),
                )
            }
            // Measured in the same order as rects, so index i refers to the same child in both
            // lists.
            val placeables = measurables.mapIndexed { i, m ->
                val rect = rects[i]
                m.measure(
                    Constraints.fixed(rect.widthPx, rect.heightPx),
                )
            }
            // The layout takes the full incoming size, which the height modifier fixes at
            // totalHeight.
            layout(constraints.maxWidth, constraints.maxHeight) {
                placeables.forEachIndexed { i, p ->
                    val rect = rects[i]
                    // placeRelative mirrors x in right-to-left layouts.
                    p.placeRelative(rect.xPx, rect.yPx)
                }
            }
        }

        // Projected occurrences of repeating activities, above the real blocks.
        ProjectedLayer(
            date = date,
            list = projected,
            scheme = scheme,
            startHour = startHour,
            endHour = endHour,
            hourRowPx = hourRowPx,
            containerHeight = totalHeight,
            overlapGapPx = overlapGapPx,
            palette = palette,
        )
    }
}
