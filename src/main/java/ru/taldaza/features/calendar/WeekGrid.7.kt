package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.domain.usecase.CalendarOverlapLayout
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * One hour row. The preview height, the separators and the pixel conversion all derive from it, so
 * changing it keeps them aligned.
 */
private val HOUR_ROW_HEIGHT = 56.dp

/** Превью состояния перетаскивания: drop-line на целевом слоте и плашка активности. */
@Composable
fun RescheduleDragStatePreview(
    activity: Activity,
    scheme: CalendarColorScheme,
    lifted: Boolean,
    draggingOffset: Offset = Offset.Zero,
    fixedDropY: Float?,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    val density = LocalDensity.current
    val hourRowPx = with(density) { HOUR_ROW_HEIGHT.toPx() }
    val overlayWidthPx = with(density) { 220.dp.toPx() }
    val resolved = ResolvedActivityColors.resolve(
        activity,
        scheme,
        palette.bgSurface,
        palette.text,
        palette.border,
    )
    val startHour = 0
    val endHour = 12
    Box(
        modifier = modifier
            .width(220.dp)
            .height(HOUR_ROW_HEIGHT * (endHour - startHour).toFloat())
            .background(palette.bgPage),
        contentAlignment = Alignment.TopStart,
    ) {
        // Row separators
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top) {
            repeat(endHour - startHour) {
                Box(modifier = Modifier.fillMaxWidth().height(HOUR_ROW_HEIGHT)) {
                    Box(
                        modifier = Modifier.fillMaxWidth().height(1.dp)
                            .background(palette.border).align(Alignment.TopStart),
                    )
                }
            }
        }

        // Drop-line
        if (fixedDropY != null) {
            DragOverlayLayer(
                Offset(80f, fixedDropY),
                0f,
                overlayWidthPx,
                HOUR_ROW_HEIGHT,
                hourRowPx,
                480,
                durationMinutes(activity.startTime, activity.endTime),
                palette.accent,
                palette.accentSoft,
            )
        }

        // «Поднятая» плашка в 3-м слоте
        Box(
            modifier = Modifier
                .offset(x = 56.dp, y = HOUR_ROW_HEIGHT * 2f)
                .width(120.dp)
                .height(HOUR_ROW_HEIGHT),
        ) {
            ActivityCell(
                activity,
                resolved,
                dragging = true,
                lifted = lifted,
            )
        }
    }
}

private fun placedActivities(
    day: LocalDate,
    activities: List<Activity>,
    startHour: Int,
    endHour: Int,
    hourRowPx: Float,
    minBlockPx: Float,
): List<PlacedActivity> {
    // Activities are matched to the day by start time only. Those whose start does not parse are
    // dropped.
    val dayActivities = activities.filter { parseDay(it.startTime)?.isEqual(day) == true }
    if (dayActivities.isEmpty()) return emptyList()

    val intervals = dayActivities.map { activity ->
        val start = minutesOfDay(activity.startTime)
        // A negative span is clamped to zero length so the overlap layout never gets an end before
        // its start. The minimum block height below keeps such an item visible.
        val end = minutesOfDay(activity.endTime).coerceAtLeast(start)
        CalendarOverlapLayout.Interval(start, end)
    }
    // Assignments are read back by index, so intervals must stay in the same order as
    // dayActivities.
    val assignments = CalendarOverlapLayout.assign(intervals)
    val startLimit = startHour * 60
    val endLimit = endHour * 60

    return buildList {
        dayActivities.forEachIndexed { index, activity ->
            val interval = intervals[index]
            val assignment = assignments[index]
            val visibleStart = maxOf(interval.startMinutes, startLimit)
            val visibleEnd = minOf(interval.endMinutes, endLimit)
            // Activities wholly outside the hour window are skipped. The rest are clipped to it.
            if (visibleEnd <= startLimit || visibleStart >= endLimit) return@forEachIndexed

            // Top and height scale minutes to pixels. With startHour 8 and hourRowPx 100, a
            // 9:30–10:00 activity gets top 150 and height 50, raised to minBlockPx if shorter.
            // toInt truncates fractions.
            add(
                PlacedActivity(
                    activity,
                    ActivityPlacement(
                        (((visibleStart - startLimit) / 60f) * hourRowPx).toInt(),
                        maxOf(
                            (((visibleEnd - visibleStart) / 60f) * hourRowPx),
                            minBlockPx,
                        ).toInt(),
                        assignment.columnIndex,
                        assignment.columnCount,
                    ),
                ),
            )
        }
    }
}
