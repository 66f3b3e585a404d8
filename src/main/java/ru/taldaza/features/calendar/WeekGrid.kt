package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Locale
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.domain.usecase.SystemCalendarClock
import ru.taldaza.uikit.theme.LocalWBPalette

/** Coarse drop grid in minutes. */
private const val SNAP_MINUTES = 30.0
const val WEEK_FLIP_ANIMATION_DURATION_MS = 300
private val GUTTER_WIDTH = 52.dp
private val HOUR_ROW_HEIGHT = 56.dp
val HOUR_ROW_HEIGHT_MIN = 28.dp
val HOUR_ROW_HEIGHT_MAX = 120.dp
val DAY_HEADER_HEIGHT = 44.dp
private val OVERLAP_GAP = 2.dp
private val MIN_BLOCK_HEIGHT = 24.dp
private val PROJECTED_CONTROL_HEIGHT = 28.dp

private fun Modifier.activityPlacement(placement: ActivityPlacement): Modifier =
    this.then(ActivityPlacementModifier(placement))

@Composable
fun WeekGrid(
    period: CalendarPeriodModel,
    activities: List<Activity>,
    scheme: CalendarColorScheme,
    modifier: Modifier = Modifier,
    today: LocalDate = SystemCalendarClock().today(),
    now: LocalDateTime = SystemCalendarClock().now(),
    onCellTap: (Activity) -> Unit = {},
    onSlotTap: (LocalDate, Int) -> Unit = { _, _ -> },
    onCellDoubleTap: (Activity) -> Unit = {},
    isDraggable: (Activity) -> Boolean = { false },
    onReschedule: (Activity, dayKey: String, newStart: String, newEnd: String) -> Unit = { _, _, _, _ -> },
    hourRowHeight: Dp = HOUR_ROW_HEIGHT,
    onSetHourRowHeight: (Float) -> Unit = {},
    // Horizontal period swipe + edge-dwell.
    onSwipePeriod: (Int) -> Unit = {},
    // Drag lifecycle (lets the parent lock its own scrolling).
    onDragActiveChanged: (Boolean) -> Unit = {},
    // Persisted vertical scroll position.
    savedScrollOffsetY: Int? = null,
    onScrollOffsetYChanged: (Int) -> Unit = {},
    // Drag/drop test seam (null → real gesture path).
    forcedDragForTesting: ForcedGridDrag? = null,
    // Projected-schedule preview.
    projectedActivities: List<ProjectedActivity> = emptyList(),
    onConfirmProjected: () -> Unit = {},
    onCancelProjected: () -> Unit = {},
    isSavingProjected: Boolean = false,
) {
    val palette = LocalWBPalette.current
    val density = LocalDensity.current
    val visibleDays = period.visibleDays
    val startHour = period.hourPreset.startHour
    val endHour = period.hourPreset.endHour
    // endHour is exclusive. A 6–22 window yields hours 6 through 21.
    val hours = (startHour until endHour).toList()
    val rowCount = period.hourPreset.rowCount
    val todayLabel = stringResource(id = R.string.calendar_nav_today)

    // Initial scroll: the saved offset once, otherwise anchored at 9:00 (clamped to the window).
    val scrollState = rememberScrollState(initial = 0)
    // Remembered, so the saved offset is applied only once while this grid stays composed.
    val hasAnchored = remember { mutableStateOf(false) }
    // Re-runs whenever hourRowHeight changes. The saved offset is used only on the first run;
    // later runs scroll to the anchor hour.
    LaunchedEffect(hourRowHeight) {
        if (!hasAnchored.value) {
            hasAnchored.value = true
            if (savedScrollOffsetY != null) {
                scrollState.scrollTo(savedScrollOffsetY)
                return@LaunchedEffect
            }
        }
        // The anchor is 9:00, clamped into [startHour, endHour - 1]. A 6–22 window anchors at 9,
        // which is 3 rows down (168 dp at 56 dp rows). A 10–18 window anchors at 10 (offset 0),
        // and a 0–8 window at 7.
        val anchor = minOf(max(9, startHour), endHour - 1)
        val px = with(density) { (hourRowHeight * (anchor - startHour)).roundToPx() }
        scrollState.scrollTo(px)
    }

    // Persist scroll position.
    LaunchedEffect(scrollState) {
        snapshotFlow { scrollState.value }
            .collect { offset -> onScrollOffsetYChanged(offset) }
    }

    // At least 1, so the column-width division never divides by zero when no days are visible.
    val columns = max(visibleDays.size, 1)

    // Drag context: measured grid width + gesture-driven preview state.
    var gridWidthPx by remember { mutableIntStateOf(0) }
    var dragOffsetGesture by remember { mutableStateOf<Offset?>(null) }
    var dragDurationGesture by remember { mutableIntStateOf(60) }
    var draggedActivityGesture by remember { mutableStateOf<Activity?>(null) }

    // A forced test drag, when present, replaces the gesture state for the preview and ghost.
    val dragPoint: Offset? =
        if (forcedDragForTesting != null) forcedDragForTesting.location else dragOffsetGesture
    val dragDuration: Int =
        if (forcedDragForTesting != null) forcedDragForTesting.durationMin else dragDurationGesture
    val draggedActivity: Activity? = forcedDragForTesting?.activity ?: draggedActivityGesture

    val dayStartMin = startHour * 60
    val hourRowHeightPx = with(density) { hourRowHeight.toPx() }
    val nowMinutes = now.hour * 60 + now.minute
    // Locale.ROOT keeps the time in ASCII digits whatever the device locale. The same applies to
    // the reschedule strings.
    val nowLabel = String.format(Locale.ROOT, "%02d:%02d", now.hour, now.minute)
    val isSingleDay = visibleDays.size == 1
    val currentHourRowHeight = rememberUpdatedState(hourRowHeight)
    val currentOnSetHourRowHeight = rememberUpdatedState(onSetHourRowHeight)
    var viewportHeightPx by remember { mutableIntStateOf(0) }

    val scope = rememberCoroutineScope()
    val onSwipePeriodState = rememberUpdatedState(onSwipePeriod)

    val swipeMinPanPx = with(density) { 40.dp.toPx() }
    val edgeHorizontalBandPx = with(density) { 44.dp.toPx() }
    val edgeVerticalBandPx = with(density) { 28.dp.toPx() }

    // Edge-dwell directions, computed from the real gesture only.
    val gestureDragPoint: Offset? = if (forcedDragForTesting == null) dragOffsetGesture else null
    val edgeHorizontalDir: Int? = gestureDragPoint?.let {
        WeekGridEdge.horizontalDirection(it.x, gridWidthPx, edgeHorizontalBandPx)
    }
    val edgeVerticalDir: Int? = gestureDragPoint?.let {
        // Drag point is in content coordinates; the edge check works in viewport coordinates.
        WeekGridEdge.verticalDirection(it.y - scrollState.value, viewportHeightPx, edgeVerticalBandPx)
    }

    // Report drag-active to the parent so it disables its own scroll for the gesture.
    val onDragActiveChangedState = rememberUpdatedState(onDragActiveChanged)
    // Keyed on the boolean, so the parent is told only on pick-up and drop, not when the dragged
    // activity changes.
    LaunchedEffect(draggedActivityGesture != null) {
        onDragActiveChangedState.value(draggedActivityGesture != null)
    }

    // Horizontal edge-dwell auto-advance.
    LaunchedEffect(edgeHorizontalDir) {
        // Keyed on the direction. Leaving the edge band makes it null and cancels the loop. The
        // first flip comes after 1.5 s of dwell, then one every 1.5 s.
        val dir = edgeHorizontalDir ?: return@LaunchedEffect
        delay(1500L)
        while (true) {
            onSwipePeriodState.value(dir)
            delay(1500L)
        }
    }

    // Vertical edge-dwell auto-scroll.
    LaunchedEffect(edgeVerticalDir) {
        val dir = edgeVerticalDir ?: return@LaunchedEffect
        // Scrolls 64 px every 100 ms while the pointer dwells in the top or bottom band.
        delay(100L)
        while (true) {
            // Floored at the top; scrollTo stops at the bottom bound by itself.
            val next = max(scrollState.value + dir * 64, 0)
            scrollState.scrollTo(next)
            delay(100L)
        }
    }

    Column(
        modifier = modifier
            .background(palette.bgPage)
            .testTag("calendar.grid.week")
            .onSizeChanged { size -> gridWidthPx = size.width },
    ) {
        // ── Day header row (not scrolled — stays at the top). ───────────────
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(DAY_HEADER_HEIGHT)
                .background(palette.bgSurface),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Empty gutter cell above the hour gutter.
            Box(
                modifier = Modifier
                    .width(GUTTER_WIDTH)
                    .height(DAY_HEADER_HEIGHT)
                    .background(palette.bgSurface),
            )
            visibleDays.forEachIndexed { index, day ->
                DayHeader(
                    day = day,
                    isToday = day.isEqual(today),
                    dayOfWeekIndex = index,
                    modifier = Modifier.weight(1f),
                    todayLabel = todayLabel,
                )
            }
        }
        // Header bottom 1dp border.
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(palette.border))

        val gutterWidthPx = with(density) { GUTTER_WIDTH.toPx() }
        // Before the first measurement gridWidthPx is 0 and the width falls back to 1 px. Example:
        // 804 px wide, with a 104 px gutter at 2x density, gives (804 - 104) / 7 = 100 px per day.
        val columnWidthPx = if (gridWidthPx > 0) {
            max((gridWidthPx - gutterWidthPx) / columns, 1f)
        } else 1f
        val minBlockHeightPx = with(density) { MIN_BLOCK_HEIGHT.toPx() }
        // Rounded to whole pixels, so block edges fall on pixel boundaries.
        val overlapGapPx = with(density) { OVERLAP_GAP.roundToPx() }

        // Hit rectangles of every placed block, in content coordinates, for the drag gesture.
        val hitRects = mutableListOf<CellHitRect>()
        visibleDays.forEachIndexed { dayIndex, day ->
            val columnLeft = gutterWidthPx + dayIndex * columnWidthPx
            for (placed in placedActivities(day, activities, startHour, endHour, hourRowHeightPx, minBlockHeightPx)) {
                val left = cellLeftInColumnPx(placed.placement, columnWidthPx, overlapGapPx) + columnLeft
                val count = placed.placement.columnCount.coerceAtLeast(1)
                // Overlapping blocks share the column with count - 1 gaps between them. At 100 px,
                // a 4 px gap and count 3, each block is (100 - 8) / 3 ≈ 30.7 px.
                val cellWidth = ((columnWidthPx - (count - 1) * overlapGapPx) / count).coerceAtLeast(1f)
                hitRects.add(
                    CellHitRect(
                        placed.activity,
                        left,
                        placed.placement.yPx,
                        left + cellWidth,
                        placed.placement.yPx + placed.placement.heightPx,
                    ),
                )
            }
        }

        // Projected entries as temporary activities with negative ids.
        val projectedAsActivities = remember(projectedActivities) {
            // The first entry gets id -1, the next -2. They are distinct from each other and from
            // any non-negative id.
            projectedActivities.mapIndexed { index, p ->
                Activity(
                    -(index + 1).toLong(),
                    p.startTime,
                    p.endTime,
                    p.activityTypeID ?: 0L,
                    p.activityTypeServerEntityID,
                    p.companyId,
                    null,
                    null,
                    p.activityTypeName,
                    p.title,
                    null,
                    null,
                    null,
                    null,
                    true,
                )
            }
        }

        val projectedAnchorOffset = projectedAnchor(
            projectedAsActivities,
            visibleDays,
            gutterWidthPx,
            columnWidthPx,
            overlapGapPx,
            startHour,
            endHour,
            hourRowHeightPx,
            minBlockHeightPx,
        )
        // The pointerInput(Unit) blocks never restart, so they read the current values through
        // these holders rather than the values captured when they first ran.
        val hitRectsState = rememberUpdatedState(hitRects)
        val isDraggableState = rememberUpdatedState(isDraggable)
        val gridWidthState = rememberUpdatedState(gridWidthPx)
        val onRescheduleState = rememberUpdatedState(onReschedule)
        val dayEndMin = endHour * 60
        val dayKeysState = rememberUpdatedState(visibleDays.map { dayKey(it) })
        val columnsState = rememberUpdatedState(columns)
        val dragHourRowHeight = rememberUpdatedState(hourRowHeight)

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .onSizeChanged { size -> viewportHeightPx = size.height }
                .pointerInput(Unit) {
                    // Two-finger pinch resizes the hour rows and keeps the scroll position proportional.
                    awaitEachGesture {
                        // requireUnconsumed = false lets the pinch start even when another handler
                        // has already consumed the first down.
                        awaitFirstDown(requireUnconsumed = false)
                        do {
                            val event = awaitPointerEvent()
                            // Runs only with two or more fingers down; a single finger is left to
                            // scrolling, swiping and dragging.
                            if (event.changes.count { it.pressed } >= 2) {
                                val zoom = event.calculateZoom()
                                if (zoom != 1f) {
                                    val oldHeight = currentHourRowHeight.value
                                    // Rows do not shrink below the height that fills the viewport.
                                    val fillHeight = (viewportHeightPx / rowCount.coerceAtLeast(1)).toDp()
                                    val minHeight = minOf(maxOf(HOUR_ROW_HEIGHT_MIN, fillHeight), HOUR_ROW_HEIGHT_MAX)
                                    val newHeight = (oldHeight * zoom).coerceIn(minHeight, HOUR_ROW_HEIGHT_MAX)
                                    if (newHeight != oldHeight) {
                                        // Scales the offset by the same factor as the rows, so
                                        // roughly the same hour stays at the top. Going from 56 to
                                        // 112 dp gives ratio 2, and offset 300 becomes 600.
                                        val ratio = newHeight / oldHeight
                                        currentOnSetHourRowHeight.value(newHeight.value)
                                        scope.launch {
                                            scrollState.scrollTo((scrollState.value * ratio).roundToInt())
                                        }
                                    }
                                    // Consumed only while zooming, so the drag and scroll handlers
                                    // below do not also act on the pinch.
                                    event.changes.forEach { it.consume() }
                                }
                            }
                        } while (event.changes.any { it.pressed })
                    }
                }
                .pointerInput(Unit) {
                    // Horizontal drag swipes the period once the gesture ends.
                    var totalDx = 0f
                    detectHorizontalDragGestures(
                        onDragStart = { totalDx = 0f },
                        onDragEnd = {
                            when (WeekGridSwipe.resolve(totalDx, 0f, swipeMinPanPx)) {
                                WeekGridSwipe.SwipeDecision.SWIPE_NEXT -> onSwipePeriodState.value(1)
                                WeekGridSwipe.SwipeDecision.SWIPE_PREV -> onSwipePeriodState.value(-1)
                                WeekGridSwipe.SwipeDecision.VERTICAL,
                                WeekGridSwipe.SwipeDecision.NONE -> Unit
                            }
                            totalDx = 0f
                        },
                        onDragCancel = { totalDx = 0f },
                        onHorizontalDrag = { change, dragAmount ->
                            totalDx += dragAmount
                            change.consume()
                        },
                    )
                }
                .pointerInput(Unit) {
                    // Long-press on a draggable block picks it up; release drops it on the snapped slot.
                    detectDragGesturesAfterLongPress(
                        onDragStart = { start ->
                            val point = Offset(start.x, start.y + scrollState.value)
                            val hit = hitRectsState.value.lastOrNull { rect ->
                                point.x >= rect.left && point.x <= rect.right &&
                                    point.y >= rect.top && point.y <= rect.bottom
                            }
                            if (hit != null && isDraggableState.value(hit.activity)) {
                                val rowPx = dragHourRowHeight.value.toPx()
                                draggedActivityGesture = hit.activity
                                // The duration comes from the block's on-screen height, never
                                // below 1 minute. A 112 px block at 112 px per hour gives 60.
                                dragDurationGesture = ((hit.bottom - hit.top) / rowPx * 60f).roundToInt().coerceAtLeast(1)
                                dragOffsetGesture = point
                            }
                        },
                        onDrag = { change, dragAmount ->
                            val current = dragOffsetGesture
                            if (current != null) {
                                // Moves only after a successful pick-up. Otherwise the event is
                                // not consumed and stays available to other handlers.
                                dragOffsetGesture = current + dragAmount
                                change.consume()
                            }
                        },
                        onDragEnd = {
                            val activity = draggedActivityGesture
                            val point = dragOffsetGesture
                            if (activity != null && point != null) {
                                val dayKeys = dayKeysState.value
                                val gutterPx = GUTTER_WIDTH.toPx()
                                val columnWidth = max((gridWidthState.value - gutterPx) / columnsState.value, 1f)
                                // toInt truncates and the result is clamped, so drops over the
                                // gutter or past the last column land in the edge columns.
                                val column = ((point.x - gutterPx) / columnWidth).toInt()
                                    .coerceIn(0, columnsState.value - 1)
                                val rowPx = dragHourRowHeight.value.toPx()
                                // Snaps to the 30-minute grid, then clamps so the block ends
                                // inside the window. The lower bound of max() keeps the range
                                // non-empty when the duration is longer than the window, since
                                // coerceIn throws if min > max. Example: window from 6:00, 100 px
                                // rows, y = 250 gives raw 360 + 150 = 510, which snaps to 510, or
                                // 08:30.
                                val rawStart = dayStartMin + point.y / rowPx * 60f
                                val duration = dragDurationGesture
                                val startMin = ((rawStart / SNAP_MINUTES).roundToInt() * SNAP_MINUTES).toInt()
                                    .coerceIn(dayStartMin, max(dayStartMin, dayEndMin - duration))
                                val endMin = startMin + duration
                                // With no visible days, columns is still 1 but dayKeys is empty,
                                // so the drop is ignored.
                                if (column < dayKeys.size) {
                                    onRescheduleState.value(
                                        activity,
                                        dayKeys[column],
                                        String.format(Locale.ROOT, "%02d:%02d", startMin / 60, startMin % 60),
                                        String.format(Locale.ROOT, "%02d:%02d", endMin / 60, endMin % 60),
                                    )
                                }
                            }
                            draggedActivityGesture = null
                            dragOffsetGesture = null
                        },
                        onDragCancel = {
                            draggedActivityGesture = null
                            dragOffsetGesture = null
                        },
                    )
                }
                .verticalScroll(scrollState),
        ) {
            // Hour gutter + one column per visible day.
            Row(modifier = Modifier.fillMaxWidth()) {
                HourGutter(hours, palette, hourRowHeight)
                visibleDays.forEachIndexed { dayIndex, day ->
                    DayColumn(
                        day,
                        activities,
                        scheme,
                        hours,
                        startHour,
                        endHour,
                        rowCount,
                        palette,
                        day.isEqual(today),
                        nowMinutes,
                        nowLabel,
                        isSingleDay,
                        onCellTap,
                        onSlotTap,
                        onCellDoubleTap,
                        isDraggable,
                        dayIndex,
                        columnWidthPx,
                        gutterWidthPx,
                        dayStartMin,
                        hourRowHeight,
                        hourRowHeightPx,
                        dragPoint,
                        dragDuration,
                        draggedActivity?.id,
                        Modifier.weight(1f),
                        projectedAsActivities,
                    )
                }
            }

            // Drag ghost over the grid.
            GridDragGhost(draggedActivity, dragPoint, scheme, columnWidthPx, dragDuration, hourRowHeight, palette)
            // Confirm/cancel control for the projected preview.
            ProjectedConfirmControl(
                projectedAnchorOffset,
                isSavingProjected,
                onConfirmProjected,
                onCancelProjected,
                palette,
            )
        }
    }
}
