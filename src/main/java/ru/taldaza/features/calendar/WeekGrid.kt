/*
 * Draws a scrollable multi-day calendar grid: a fixed day-header row, an hour gutter and one
 * column per visible day, with activities placed as absolute blocks whose overlaps share the
 * column width. WeekGrid holds the gesture state (pinch to resize hour rows, horizontal swipe and
 * edge dwell to change period, long-press drag to reschedule) and passes one drag point, in
 * scroll-content pixels, to DayColumn, DragOverlayLayer and GridDragGhost. placedActivities is the
 * one placement routine behind drawn blocks, drag hit-testing and the projected-schedule anchor,
 * so all three agree on where a block sits. Times are digit strings starting yyyyMMddHHmm, read by
 * parseDay and minutesOfDay and written back on drop as yyyyMMddHHmmss.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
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
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.time.LocalDateTime
import java.util.Locale
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.domain.usecase.CalendarOverlapLayout
import ru.taldaza.domain.usecase.SystemCalendarClock
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.unit.times

/** Coarse drop grid in minutes. */
private const val SNAP_MINUTES = 30.0
const val WEEK_FLIP_ANIMATION_DURATION_MS = 300
/**
 * Width of the hour-label column. The header spacer, HourGutter, the hit rectangles and the drop
 * math in onDragEnd all subtract this same value from the grid width, so changing it moves all of
 * them together.
 */
internal val GUTTER_WIDTH = 52.dp
/**
 * Default row height per hour. It is also used by HourGutter's default and by the fixed-size
 * preview.
 */
internal val HOUR_ROW_HEIGHT = 56.dp
/**
 * Lower and upper bounds for pinch zoom. The pinch handler also raises the lower bound to the
 * height at which all rows just fill the viewport.
 */
val HOUR_ROW_HEIGHT_MIN = 28.dp
val HOUR_ROW_HEIGHT_MAX = 120.dp
val DAY_HEADER_HEIGHT = 44.dp
private val OVERLAP_GAP = 2.dp
/**
 * Floor for a block's drawn height and for the drag ghost, so that very short or zero-length
 * activities stay visible and tappable.
 */
private val MIN_BLOCK_HEIGHT = 24.dp
/**
 * Height of the confirm/cancel chips. ProjectedConfirmControl also uses it to lift the chips above
 * their anchor.
 */
private val PROJECTED_CONTROL_HEIGHT = 28.dp

/**
 * Stores the placement as parent data. The custom Layouts in DayColumn and ProjectedLayer read it
 * back from each measurable to position that child.
 */
private fun Modifier.activityPlacement(placement: ActivityPlacement): Modifier =
    this.then(ActivityPlacementModifier(placement))

/**
 * Composes the week grid and holds its gesture state. Scroll offset, measured width and height,
 * and the drag preview live in remembered state. Callbacks and values that change between
 * compositions are read through rememberUpdatedState holders, because the pointerInput(Unit) and
 * LaunchedEffect blocks are not restarted. When forcedDragForTesting is non-null, its location,
 * duration and activity replace the gesture-driven drag values, and edge dwell stays off. A drop
 * reports the activity, its current start string and new start/end strings built from the column's
 * day key and the snapped minutes.
 */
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
    onReschedule: (Activity, currentStart: String, newStart: String, newEnd: String) -> Unit = { _, _, _, _ -> },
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
    // One entry per hour from startHour up to but not including endHour. HourGutter and DayColumn
    // each draw one row per entry.
    val hours = (startHour until endHour).toList()
    val rowCount = period.hourPreset.rowCount
    // Read inside the pinch handler, which is installed once, so it has to see the current row
    // count through a State.
    val rowCountState = rememberUpdatedState(rowCount)
    val todayLabel = stringResource(id = R.string.calendar_nav_today)

    // Initial scroll: the saved offset once, otherwise anchored at 9:00 (clamped to the window).
    val scrollState = rememberScrollState(initial = 0)
    // Remembered across recompositions so that only the first run of the effect below positions
    // the grid.
    val hasAnchored = remember { mutableStateOf(false) }
    // Re-runs whenever hourRowHeight changes. Only the first run positions the grid (saved offset,
    // else the anchor hour); later runs leave the scroll position to the pinch handler.
    LaunchedEffect(hourRowHeight) {
        // The effect is keyed on hourRowHeight and restarts on every pinch step. This flag turns
        // every run after the first into a no-op, which leaves scroll correction to the pinch
        // handler's ratio scaling.
        if (hasAnchored.value) return@LaunchedEffect
        hasAnchored.value = true
        if (savedScrollOffsetY != null) {
            // A saved offset wins over the anchor hour and is applied as given; scrollTo keeps it
            // inside the scroll range.
            scrollState.scrollTo(savedScrollOffsetY)
            return@LaunchedEffect
        }
        // Anchor hour is 9, raised to startHour and capped at the last visible hour. With hours
        // 6–22 it is 9, three rows down. With 10–22 it is 10, which gives offset 0. With 0–8 it is
        // capped at 7.
        val anchor = minOf(max(9, startHour), endHour - 1)
        val px = with(density) { (hourRowHeight * (anchor - startHour)).roundToPx() }
        scrollState.scrollTo(px)
    }

    // Persist scroll position.
    LaunchedEffect(scrollState) {
        // snapshotFlow emits each time the scroll value changes, so the parent receives every new
        // offset while the grid is on screen.
        snapshotFlow { scrollState.value }
            .collect { offset -> onScrollOffsetYChanged(offset) }
    }

    // At least one column, so the width divisions below never divide by zero when no days are
    // visible.
    val columns = max(visibleDays.size, 1)

    // Drag context: measured grid width + gesture-driven preview state.
    var gridWidthPx by remember { mutableIntStateOf(0) }
    // Gesture drag point in content pixels: the x value includes the gutter and the y value
    // includes the scroll offset. It is null when no drag is running.
    var dragOffsetGesture by remember { mutableStateOf<Offset?>(null) }
    // Duration of the picked-up block in minutes. It is set on drag start and sizes both the ghost
    // and the dropped interval.
    var dragDurationGesture by remember { mutableIntStateOf(60) }
    var draggedActivityGesture by remember { mutableStateOf<Activity?>(null) }

    // A forced test drag overrides location and duration completely, even when its location is
    // null.
    val dragPoint: Offset? =
        if (forcedDragForTesting != null) forcedDragForTesting.location else dragOffsetGesture
    val dragDuration: Int =
        if (forcedDragForTesting != null) forcedDragForTesting.durationMin else dragDurationGesture
    // The activity falls back to the gesture's activity when the forced drag carries none.
    val draggedActivity: Activity? = forcedDragForTesting?.activity ?: draggedActivityGesture

    val dayStartMin = startHour * 60
    val hourRowHeightPx = with(density) { hourRowHeight.toPx() }
    // Minutes since midnight for the now line. For example, a time of 14:05 gives 845.
    val nowMinutes = now.hour * 60 + now.minute
    // Locale.ROOT keeps the digits ASCII regardless of the device locale.
    val nowLabel = String.format(Locale.ROOT, "%02d:%02d", now.hour, now.minute)
    // The now-line label is shown only in single-day view, passed to DayColumn as showNowLabel.
    val isSingleDay = visibleDays.size == 1
    val currentHourRowHeight = rememberUpdatedState(hourRowHeight)
    val currentOnSetHourRowHeight = rememberUpdatedState(onSetHourRowHeight)
    var viewportHeightPx by remember { mutableIntStateOf(0) }

    val scope = rememberCoroutineScope()
    val onSwipePeriodState = rememberUpdatedState(onSwipePeriod)

    // A horizontal pan must pass this distance before WeekGridSwipe turns it into a period change.
    val swipeMinPanPx = with(density) { 40.dp.toPx() }
    // Width of the left and right bands, and height of the top and bottom bands, that trigger edge
    // dwell while dragging.
    val edgeHorizontalBandPx = with(density) { 44.dp.toPx() }
    val edgeVerticalBandPx = with(density) { 28.dp.toPx() }

    // Edge-dwell directions, computed from the real gesture only.
    val gestureDragPoint: Offset? = if (forcedDragForTesting == null) dragOffsetGesture else null
    // Non-null while the real drag point sits in a horizontal edge band of the measured grid
    // width; WeekGridEdge decides the sign.
    val edgeHorizontalDir: Int? = gestureDragPoint?.let {
        WeekGridEdge.horizontalDirection(it.x, gridWidthPx.toFloat(), edgeHorizontalBandPx)
    }
    // The drag point is in content coordinates, so subtracting the scroll offset gives its
    // position within the visible viewport for the top and bottom band check.
    val edgeVerticalDir: Int? = gestureDragPoint?.let {
        // Drag point is in content coordinates; the edge check works in viewport coordinates.
        WeekGridEdge.verticalDirection(it.y - scrollState.value, viewportHeightPx.toFloat(), edgeVerticalBandPx)
    }

    // Report drag-active to the parent so it disables its own scroll for the gesture.
    val onDragActiveChangedState = rememberUpdatedState(onDragActiveChanged)
    // Keyed on the boolean, so the parent is told only when a drag starts or ends. The first
    // composition reports false once.
    LaunchedEffect(draggedActivityGesture != null) {
        onDragActiveChangedState.value(draggedActivityGesture != null)
    }

    // Horizontal edge-dwell auto-advance.
    LaunchedEffect(edgeHorizontalDir) {
        // The effect is keyed on the direction, so leaving the band or changing direction cancels
        // the loop. A null direction means the effect does nothing.
        val dir = edgeHorizontalDir ?: return@LaunchedEffect
        // The finger must rest in the band for 1.5 s before the first period change, then one more
        // change follows every 1.5 s while it stays.
        delay(1500L)
        while (true) {
            onSwipePeriodState.value(dir)
            delay(1500L)
        }
    }

    // Vertical edge-dwell auto-scroll.
    LaunchedEffect(edgeVerticalDir) {
        // Restarted whenever the vertical edge direction changes. A null direction ends the
        // auto-scroll.
        val dir = edgeVerticalDir ?: return@LaunchedEffect
        delay(100L)
        while (true) {
            // Floored at the top; scrollTo stops at the bottom bound by itself.
            val next = max(scrollState.value + dir * 64, 0)
            val before = scrollState.value
            scrollState.scrollTo(next)
            // Keeps the content-coordinate drag point under the finger as the content moves.
            val moved = scrollState.value - before
            dragOffsetGesture = dragOffsetGesture?.let { it + Offset(0f, moved.toFloat()) }
            delay(100L)
        }
    }

    // The measured width includes the gutter. columnWidthPx and the drop math subtract
    // GUTTER_WIDTH from it.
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
            // Each header takes an equal weight, so its width matches the day column below it.
            visibleDays.forEachIndexed { index, day ->
                DayHeader(
                    day = day,
                    isToday = day.isEqual(today),
                    index = index,
                    modifier = Modifier.weight(1f),
                    todaySuffix = todayLabel,
                )
            }
        }
        // Header bottom 1dp border.
        Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(palette.border))

        val gutterWidthPx = with(density) { GUTTER_WIDTH.toPx() }
        // Equal share of the width after the gutter, at least 1 px. It stays 1 px until the first
        // size is measured. For example, 1000 px wide at density 2: (1000 − 104) / 7 ≈ 128 px per
        // day.
        val columnWidthPx = if (gridWidthPx > 0) {
            max((gridWidthPx - gutterWidthPx) / columns, 1f)
        } else 1f
        val minBlockHeightPx = with(density) { MIN_BLOCK_HEIGHT.toPx() }
        // Rounded to whole pixels, because the custom Layouts position children in integer pixels.
        val overlapGapPx = with(density) { OVERLAP_GAP.roundToPx() }

        // Hit rectangles of every placed block, in content coordinates, for the drag gesture.
        val hitRects = mutableListOf<CellHitRect>()
        // Rebuilt on every composition from the same placedActivities used by DayColumn, so drag
        // hit-testing matches what is drawn.
        visibleDays.forEachIndexed { dayIndex, day ->
            val columnLeft = gutterWidthPx + dayIndex * columnWidthPx
            for (placed in placedActivities(day, activities, startHour, endHour, hourRowHeightPx, minBlockHeightPx)) {
                val left = cellLeftInColumnPx(placed.placement, columnWidthPx, overlapGapPx) + columnLeft
                val count = placed.placement.columnCount.coerceAtLeast(1)
                // Same width split as cellLeftInColumnPx. For example, a 128 px column, 3
                // overlapping columns and a 4 px gap give (128 − 8) / 3 = 40 px.
                val cellWidth = ((columnWidthPx - (count - 1) * overlapGapPx) / count).coerceAtLeast(1f)
                hitRects.add(
                    CellHitRect(
                        placed.activity,
                        left,
                        placed.placement.yPx.toFloat(),
                        left + cellWidth,
                        (placed.placement.yPx + placed.placement.heightPx).toFloat(),
                    ),
                )
            }
        }

        // Projected entries as temporary activities with negative ids.
        val projectedAsActivities = remember(projectedActivities) {
            // Each projected entry becomes an Activity with id −1, −2, … by list position. A
            // missing activity type id becomes 0. The list is rebuilt only when
            // projectedActivities changes.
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

        // Top-left of the highest projected block, or null. ProjectedConfirmControl places the
        // chips from this point.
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
        // The three pointerInput(Unit) blocks below are created once, so every value they read
        // that can change between compositions goes through one of these State holders; a plain
        // capture would freeze the first composition's values.
        val hitRectsState = rememberUpdatedState(hitRects)
        val isDraggableState = rememberUpdatedState(isDraggable)
        val gridWidthState = rememberUpdatedState(gridWidthPx)
        val onRescheduleState = rememberUpdatedState(onReschedule)
        val dayEndMin = endHour * 60
        val dayStartMinState = rememberUpdatedState(dayStartMin)
        val dayEndMinState = rememberUpdatedState(dayEndMin)
        // One yyyyMMdd key per visible column. The key at the drop column becomes the date part of
        // the new start and end strings.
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
                        // requireUnconsumed = false lets the pinch tracker start even when another
                        // handler has already consumed the first down.
                        awaitFirstDown(requireUnconsumed = false)
                        do {
                            val event = awaitPointerEvent()
                            // Only events with two or more pressed pointers count as a pinch;
                            // single-finger moves pass through to the swipe and drag handlers.
                            if (event.changes.count { it.pressed } >= 2) {
                                val zoom = event.calculateZoom()
                                if (zoom != 1f) {
                                    val oldHeight = currentHourRowHeight.value
                                    // Rows do not shrink below the height that fills the viewport.
                                    val fillHeight = (viewportHeightPx / rowCountState.value.coerceAtLeast(1)).toDp()
                                    // The lower bound is the larger of 28 dp and the fill height,
                                    // but never above the 120 dp maximum, so coerceIn below always
                                    // gets a valid range.
                                    val minHeight = minOf(maxOf(HOUR_ROW_HEIGHT_MIN, fillHeight), HOUR_ROW_HEIGHT_MAX)
                                    val newHeight = (oldHeight * zoom).coerceIn(minHeight, HOUR_ROW_HEIGHT_MAX)
                                    if (newHeight != oldHeight) {
                                        // Scales the scroll offset by the same ratio so the same
                                        // content stays in view. For example, 56 dp × 1.2 = 67.2
                                        // dp, and a scroll of 500 becomes 600.
                                        val ratio = newHeight / oldHeight
                                        currentOnSetHourRowHeight.value(newHeight.value)
                                        scope.launch {
                                            scrollState.scrollTo((scrollState.value * ratio).roundToInt())
                                        }
                                    }
                                    // Consumed only when the zoom factor differs from 1, so a
                                    // two-finger event without scale change is left to the other
                                    // handlers.
                                    event.changes.forEach { it.consume() }
                                }
                            }
                        } while (event.changes.any { it.pressed })
                    }
                }
                .pointerInput(Unit) {
                    // Horizontal drag swipes the period once the gesture ends.
                    var totalDx = 0f
                    // Horizontal distance is summed over the whole gesture and acted on only at
                    // its end, so at most one period change happens per swipe.
                    detectHorizontalDragGestures(
                        onDragStart = { totalDx = 0f },
                        onDragEnd = {
                            when (WeekGridSwipe.resolve(totalDx, 0f, swipeMinPanPx)) {
                                // Next period is +1 and previous is −1. VERTICAL and NONE
                                // decisions are ignored.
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
                                point.x >= rect.leftPx && point.x <= rect.rightPx &&
                                    point.y >= rect.topPx && point.y <= rect.bottomPx
                            }
                            if (hit != null && isDraggableState.value(hit.activity)) {
                                // A drag starts only on a block that isDraggable accepts. A
                                // long-press elsewhere leaves the state null, and onDrag then
                                // ignores movement.
                                draggedActivityGesture = hit.activity
                                // The duration comes from the activity's start and end times,
                                // never below 1 minute.
                                dragDurationGesture = durationMinutes(hit.activity.startTime, hit.activity.endTime).coerceAtLeast(1)
                                dragOffsetGesture = point
                            }
                        },
                        onDrag = { change, dragAmount ->
                            val current = dragOffsetGesture
                            if (current != null) {
                                // Movement is added to the content-space point. Vertical
                                // auto-scroll separately adds the scrolled distance to the same
                                // point.
                                dragOffsetGesture = current + dragAmount
                                change.consume()
                            }
                        },
                        onDragEnd = {
                            val activity = draggedActivityGesture
                            val point = dragOffsetGesture
                            if (activity != null && point != null) {
                                val dayKeys = dayKeysState.value
                                // Geometry is recomputed from the latest state at drop time,
                                // because the width or row height may have changed during the
                                // drag.
                                val gutterPx = GUTTER_WIDTH.toPx()
                                val columnWidth = max((gridWidthState.value - gutterPx) / columnsState.value, 1f)
                                // Column under the point, clamped to the visible columns. A drop
                                // in the gutter gives a small negative index, which is clamped to
                                // column 0.
                                val column = ((point.x - gutterPx) / columnWidth).toInt()
                                    .coerceIn(0, columnsState.value - 1)
                                val rowPx = dragHourRowHeight.value.toPx()
                                val windowStart = dayStartMinState.value
                                val windowEnd = dayEndMinState.value
                                // Minutes since midnight at the drop y. For example, rows of 112
                                // px, a window from 480 and y = 250 give 480 + 250 / 112 × 60 ≈
                                // 613.9.
                                val rawStart = windowStart + point.y / rowPx * 60f
                                val duration = dragDurationGesture
                                // Rounded to the nearest 30-minute step (613.9 → 600), then kept
                                // inside the window so the block ends by windowEnd. The max()
                                // keeps the range non-empty when the duration is longer than the
                                // window, since coerceIn throws on an inverted range.
                                val startMin = ((rawStart / SNAP_MINUTES).roundToInt() * SNAP_MINUTES).toInt()
                                    .coerceIn(windowStart, max(windowStart, windowEnd - duration))
                                val endMin = startMin + duration
                                // Guards the index, because dayKeys may be empty while columns is
                                // still at least 1.
                                if (column < dayKeys.size) {
                                    // The new strings are day key + HHmm + "00". For example,
                                    // startMin 600 with a 60-minute duration gives …100000 to
                                    // …110000. The drag state is cleared afterwards, whether or
                                    // not a callback fired.
                                    onRescheduleState.value(
                                        activity,
                                        activity.startTime,
                                        dayKeys[column] + String.format(Locale.ROOT, "%02d%02d00", startMin / 60, startMin % 60),
                                        dayKeys[column] + String.format(Locale.ROOT, "%02d%02d00", endMin / 60, endMin % 60),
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
                // Lies inside the scrolled content, so the hour labels scroll with the rows.
                HourGutter(hours, palette, hourRowHeight)
                // Every column gets the full activities and projected lists and keeps only its own
                // day through placedActivities.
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

/**
 * Top-left point of the topmost projected block across the visible days,
 * or `null` when nothing is projected.
 */
private fun projectedAnchor(
    projected: List<Activity>,
    days: List<LocalDate>,
    gutterPx: Float,
    dayColumnWidthPx: Float,
    overlapGapPx: Int,
    startHour: Int,
    endHour: Int,
    hourRowPx: Float,
    minBlockPx: Float,
): Offset? {
    // Each projected block is placed per day with the same routine as real blocks. The smallest y
    // wins, and a tie keeps the first block found.
    if (projected.isEmpty()) return null
    var best: Offset? = null
    days.forEachIndexed { dayIndex, day ->
        val dayOriginX = gutterPx + dayIndex * dayColumnWidthPx
        placedActivities(day, projected, startHour, endHour, hourRowPx, minBlockPx)
            .forEach { placed ->
                val point = Offset(
                    x = dayOriginX + cellLeftInColumnPx(placed.placement, dayColumnWidthPx, overlapGapPx),
                    y = placed.placement.yPx.toFloat(),
                )
                if (best == null || point.y < best!!.y) {
                    best = point
                }
            }
    }
    return best
}

/**
 * Confirm / cancel controls for the proposed schedule, placed just above
 * its anchor point (clamped to the top of the grid).
 */
@Composable
private fun ProjectedConfirmControl(
    anchorPx: Offset?,
    isSaving: Boolean,
    onConfirm: () -> Unit,
    onCancel: () -> Unit,
    palette: WBPalette,
) {
    // Shows nothing until a projected block is visible somewhere in the grid.
    anchorPx ?: return
    val density = LocalDensity.current
    val controlHeightPx = with(density) { PROJECTED_CONTROL_HEIGHT.toPx() }
    Row(
        modifier = Modifier.offset {
            // Placed one control height above the anchor. A y value below 0 is raised to 0, so a
            // block at the top of the grid still has its chips visible.
            IntOffset(
                x = anchorPx.x.toInt(),
                y = (anchorPx.y - controlHeightPx).coerceAtLeast(0f).toInt(),
            )
        },
        horizontalArrangement = Arrangement.spacedBy(WBSpacing.xs),
        verticalAlignment = Alignment.Top,
    ) {
        // While saving, both chips stay visible but their clicks are disabled, so confirm and
        // cancel cannot fire again mid-save.
        Text(
            text = stringResource(R.string.calendar_planning_confirm_schedule),
            modifier = Modifier
                .height(PROJECTED_CONTROL_HEIGHT)
                .clip(RoundedCornerShape(6.dp))
                .background(palette.accent)
                .clickable(enabled = !isSaving, onClick = onConfirm)
                .padding(horizontal = 10.dp, vertical = 6.dp)
                .testTag("calendar.planning_panel.confirm"),
            color = Color.White,
            maxLines = 1,
            style = WBTypography.wbCaption,
        )
        Text(
            text = stringResource(R.string.calendar_planning_confirm_cancel),
            modifier = Modifier
                .height(PROJECTED_CONTROL_HEIGHT)
                .clip(RoundedCornerShape(6.dp))
                .background(palette.bgSurface)
                .border(1.dp, palette.border, RoundedCornerShape(6.dp))
                .clickable(enabled = !isSaving, onClick = onCancel)
                .padding(horizontal = 10.dp, vertical = 6.dp)
                .testTag("calendar.planning_panel.cancel"),
            color = palette.text,
            maxLines = 1,
            style = WBTypography.wbCaption,
        )
    }
}

/**
 * Zero-padded yyyyMMdd with ASCII digits, matching the date prefix that parseDay reads.
 */
fun dayKey(day: LocalDate): String =
    "%04d%02d%02d".format(Locale.ROOT, day.year, day.monthValue, day.dayOfMonth)

/** Drag handling: derives the new start / end times and reports them. */
internal fun handleDrop(
    activity: Activity,
    dropXPx: Double,
    dropYPx: Double,
    totalWidthPx: Double,
    densityScale: Float,
    rangeStartMin: Int,
    rangeEndMin: Int,
    dayCount: Int,
    visibleDays: List<String>,
    hourRowHeightDp: Double,
    onReschedule: (Activity, String, String, String) -> Unit,
) {
    // The duration comes from the activity's own start and end strings. See durationMinutes for
    // its fallback values.
    val durationMin = durationMinutes(activity.startTime, activity.endTime)
    // Pointer coordinates are in raw pixels; the inverse mapping expects dp
    // values. Divide by density to convert.
    val densityClamped = densityScale.toDouble().coerceAtLeast(0.0001)
    val dropDp = WeekGridInverse.pointToTime(
        dropX = dropXPx / densityClamped,
        dropY = dropYPx / densityClamped,
        totalWidth = totalWidthPx / densityClamped,
        rangeStartMin = rangeStartMin,
        rangeEndMin = rangeEndMin,
        dayCount = dayCount,
        originalDurationMin = durationMin,
        visibleDays = visibleDays,
        hourRowHeight = hourRowHeightDp,
    )
    // Reports the original start together with the new start and end strings from WeekGridInverse.
    onReschedule(activity, activity.startTime, dropDp.startTime, dropDp.endTime)
}

internal fun durationMinutes(start: String, end: String): Int {
    // When either string has no HHmm part, the result is 30 minutes.
    if (start.length < 12 || end.length < 12) {
        return 30
    }
    val sMin = minutesOfDay(start)
    val eMin = minutesOfDay(end)
    // An end earlier in the day than the start gives 0, not a negative duration. For example,
    // 09:30–11:00 gives 660 − 570 = 90.
    return max(eMin - sMin, 0)
}

/** Column of "HH:00" labels, one row per hour, aligned to the top end of each row. */
@Composable
private fun HourGutter(
  hours: List<Int>,
  palette: WBPalette,
  hourRowHeight: Dp = HOUR_ROW_HEIGHT,
) {
  Column(
    modifier = Modifier
      .width(GUTTER_WIDTH)
      // The hour labels are left out of the accessibility tree.
      .clearAndSetSemantics { },
  ) {
    // One fixed-height row per hour, with the label in the top-end corner, so each label lines up
    // with the border at the top of its day row.
    for (hour in hours) {
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(hourRowHeight),
        contentAlignment = Alignment.TopEnd,
      ) {
        Text(
          text = "%02d:00".format(hour),
          modifier = Modifier.padding(end = WBSpacing.xs),
          color = palette.textSec,
          textAlign = TextAlign.End,
          style = WBTypography.wbBodySm,
        )
      }
    }
  }
}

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
    // Returns before any layout work when the day has no projected entries, or when none of them
    // fall inside the hour window.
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
    if (placed.isEmpty()) return
    // Custom MeasurePolicy: each child's ActivityPlacement parent data picks its column slot.
    val policy = remember(overlapGapPx) {
        MeasurePolicy { measurables, constraints ->
            val totalWidth = constraints.maxWidth
            fun rectOf(i: Int, m: androidx.compose.ui.layout.Measurable): RectPx {
                // A child without placement parent data is laid out at the top with full width and
                // height 1.
                val data = m.parentData as? ActivityPlacement ?: ActivityPlacement(0, 0, 0, 1)
                val columns = data.columnCount.coerceAtLeast(1)
                // Integer width split. For example, 128 px, 2 columns and a 4 px gap give 62 px
                // each, with column 1 at x = 66.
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
            // Takes the whole available height so blocks can be placed anywhere in the day's
            // content height.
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
                        fallbackBackground = palette.bgSurface,
                        fallbackText = palette.text,
                        fallbackBorder = palette.border,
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

// Floating block drawn under the pointer while an activity is dragged across the grid.
@Composable
private fun GridDragGhost(
    draggedActivity: Activity?,
    dragLocation: Offset?,
    scheme: CalendarColorScheme,
    dayColumnWidthPx: Float,
    durationMin: Int,
    hourRowHeight: Dp,
    palette: WBPalette,
) {
    // Draws nothing unless both an activity and a location are present, as during a running drag
    // or a forced test drag.
    if (draggedActivity == null || dragLocation == null) return
    val density = LocalDensity.current
    val colors = ResolvedActivityColors.resolve(
        draggedActivity, scheme, palette.bgSurface, palette.text, palette.border,
    )
    // As wide as one day column. The top-left corner sits exactly at the drag point.
    val widthDp = with(density) { dayColumnWidthPx.toDp() }
    // Height follows the duration. For example, 90 minutes on 56 dp rows gives 84 dp, never less
    // than MIN_BLOCK_HEIGHT.
    val heightDp = (hourRowHeight * (durationMin / 60f)).coerceAtLeast(MIN_BLOCK_HEIGHT)
    val shape = RoundedCornerShape(6.dp)

    Column(
        modifier = Modifier
            .offset { IntOffset(dragLocation.x.toInt(), dragLocation.y.toInt()) }
            .width(widthDp)
            .height(heightDp)
            .shadow(elevation = 8.dp, shape = shape)
            .alpha(0.92f)
            .clip(shape)
            .background(colors.background)
            .border(1.dp, colors.border, shape)
            .clearAndSetSemantics { }
            .padding(WBSpacing.xs),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            timeLabel(draggedActivity.startTime),
            style = WBTypography.wbCaptionSm,
            color = colors.text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

// Left edge of a cell inside its day column when overlapping activities share the column width.
private fun cellLeftInColumnPx(
    placement: ActivityPlacement,
    dayColumnWidthPx: Float,
    overlapGapPx: Int,
): Float {
    // Same formula as the hit rectangles. For example, columnIndex 2 in a 128 px column with 3
    // columns and a 4 px gap: cell 40, left 2 × 44 = 88.
    val cols = placement.columnCount.coerceAtLeast(1)
    val totalGap = overlapGapPx * (cols - 1)
    val cellW = ((dayColumnWidthPx - totalGap) / cols).coerceAtLeast(1f)
    return placement.columnIndex * (cellW + overlapGapPx)
}

// Snaps a drop position to the nearest 30-minute step and returns its top offset in pixels.
private fun snappedTopY(dropY: Double, hourRowPx: Float, rangeStartMin: Int): Double {
    val absoluteMin = rangeStartMin + (dropY / hourRowPx) * 60.0
    // Adding 0.5 before floor rounds to the nearest half hour. For example, window 480, rows of
    // 112 px and y 250: 613.9 → 600 → back to (600 − 480) / 60 × 112 = 224 px.
    val snapped = floor(absoluteMin / SNAP_MINUTES + 0.5) * SNAP_MINUTES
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
    // Drawn only in the column whose content-space x range holds the pointer. Each DayColumn calls
    // this, so at most one column shows it.
    if (pos == null) return
    if (pos.x < startX || pos.x >= startX + dayColWidth) return

    val density = LocalDensity.current
    // The snap uses the same 30-minute step as the drop in WeekGrid, so the line shows the slot a
    // release selects.
    val snappedDp = with(density) { snappedTopY(pos.y.toDouble(), hourRowPx, rangeStartMin).toFloat().toDp() }
    // Shaded block for the dragged duration, at least 1 dp, with 1 dp accent lines at its top and
    // bottom.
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
    // A 2 dp accent line at the snapped start, drawn over the top edge of the shaded block.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(2.dp)
            .offset(y = snappedDp)
            .background(highlightColor),
    )
}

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
    // Fixed 220 dp by twelve-row mock grid, used to show the drop line and a lifted block outside
    // a real WeekGrid.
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
            // The drop line appears only when a fixed y is given. The x of 80 lies inside the
            // 0…220 dp span, so DragOverlayLayer's column check passes.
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
            // Drawn as the drag source, with the lifted look driven by the lifted flag.
            ActivityCell(
                activity,
                resolved,
                isDragSource = true,
                liftedForTesting = lifted,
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
    // Activities are assigned to a day by their start date only; an entry with an unreadable date
    // is left out.
    val dayActivities = activities.filter { parseDay(it.startTime)?.isEqual(day) == true }
    if (dayActivities.isEmpty()) return emptyList()

    val intervals = dayActivities.map { activity ->
        val start = minutesOfDay(activity.startTime)
        // An end earlier than the start is raised to the start. That gives a zero-length interval,
        // drawn at the minimum block height.
        val end = minutesOfDay(activity.endTime).coerceAtLeast(start)
        CalendarOverlapLayout.Interval(start, end)
    }
    // Overlap columns are assigned over all of the day's activities before clipping to the window,
    // so blocks hidden outside the hours can still narrow visible ones.
    val assignments = CalendarOverlapLayout.assign(intervals)
    val startLimit = startHour * 60
    val endLimit = endHour * 60

    return buildList {
        dayActivities.forEachIndexed { index, activity ->
            val interval = intervals[index]
            val assignment = assignments[index]
            val visibleStart = maxOf(interval.startMinutes, startLimit)
            val visibleEnd = minOf(interval.endMinutes, endLimit)
            // Entries lying wholly before startHour or after endHour are skipped. Their
            // assignments still count for the others.
            if (visibleEnd <= startLimit || visibleStart >= endLimit) return@forEachIndexed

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

private const val DAY_DATE_LENGTH = 8

private const val DATETIME_TIME_END = 12

private const val HOUR_DIGITS_END = 10

private const val MINUTES_IN_HOUR = 60

private const val MINUTES_IN_DAY = MINUTES_IN_HOUR * 24

private const val NOW_LINE_DOT_SIZE_DP = 7

private const val NOW_LINE_HEIGHT_DP = 2

internal const val NOW_LINE_TEST_TAG = "calendar.now_line"

/** `yyyyMMddHHmm` → дата (или null при кривой строке). */
private fun parseDay(datetime: String): LocalDate? {
    // Reads the first eight characters as year, month and day. Short strings, non-digits and
    // impossible dates give null.
    if (datetime.length < DAY_DATE_LENGTH) return null
    return runCatching {
        LocalDate.of(
            datetime.substring(0, 4).toInt(),
            datetime.substring(4, 6).toInt(),
            datetime.substring(6, 8).toInt(),
        )
    }.getOrNull()
}

/** `yyyyMMddHHmm` → минуты от начала дня (без секунд), 0 при кривой строке. */
private fun minutesOfDay(datetime: String): Int {
    // Hour digits are at index 8–9 and minutes at 10–11; any seconds are ignored. For example,
    // …0930 gives 570. Unreadable input gives 0, and the result is kept within 0…1440.
    if (datetime.length < DATETIME_TIME_END) return 0
    val h = datetime.substring(8, HOUR_DIGITS_END).toIntOrNull() ?: return 0
    val m = datetime.substring(HOUR_DIGITS_END, DATETIME_TIME_END).toIntOrNull() ?: return 0
    return (h * MINUTES_IN_HOUR + m).coerceIn(0, MINUTES_IN_DAY)
}

/** Линия текущего времени со скруглённой точкой-маркером слева и необязательной подписью справа. */
@Composable
fun NowLineMarker(
    offsetYDp: Dp,
    showLabel: Boolean,
    label: String,
    danger: Color,
) {
    // Clearing the semantics hides the line and its label from accessibility, while the set test
    // tag still lets tests find the marker.
    Box(
        Modifier
            .fillMaxWidth()
            .offset(y = offsetYDp)
            .clearAndSetSemantics {
                testTag = NOW_LINE_TEST_TAG
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Линия через всю ширину
        Box(
            Modifier
                .fillMaxWidth()
                .height(NOW_LINE_HEIGHT_DP.dp)
                .background(danger)
                .align(Alignment.TopStart),
        )
        // Скруглённый маркер слева
        Box(
            Modifier
                .offset(x = (-3).dp, y = (-2.5).dp)
                .width(NOW_LINE_DOT_SIZE_DP.dp)
                .height(NOW_LINE_DOT_SIZE_DP.dp)
                .clip(CircleShape)
                .background(danger)
                .align(Alignment.TopStart),
        )
        if (showLabel) {
            Text(
                text = label,
                modifier =
                    Modifier
                        .offset(x = (-6).dp, y = (-9).dp)
                        .align(Alignment.TopEnd),
                color = danger,
                maxLines = 1,
                style = WBTypography.wbCaptionSm,
            )
        }
    }
}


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
    // Full day height, rowCount rows of the current hour height. Activity blocks and the projected
    // layer are laid out inside it.
    val totalHeight: Dp = rowCount * hourRowHeight
    val density = LocalDensity.current
    val minBlockPx = with(density) { MIN_BLOCK_HEIGHT.toPx() }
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
        placedActivities(date, activities, startHour, endHour, hourRowPx, minBlockPx)
    }

    // Left edge of this column in content coordinates, for the ghost overlay.
    val dayColumnLeftPx = gutterPx + dayIndex * dayColumnWidthPx

    // clipToBounds keeps drag overlays, the now line and blocks from drawing into neighbouring
    // columns.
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
            day = date,
            hours = hours,
            hourRowHeight = hourRowHeight,
            onSlotTap = onSlotTap,
        )

        // Drag ghost overlay.
        DragOverlayLayer(
            pos = dragLocation,
            startX = dayColumnLeftPx,
            dayColWidth = dayColumnWidthPx,
            hourRowHeight = hourRowHeight,
            hourRowPx = hourRowPx,
            rangeStartMin = rangeStartMin,
            dragDurationMin = dragDurationMin,
            highlightColor = palette.accent,
            lineColor = palette.accentSoft,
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
            // Offset is null when the current time lies outside the visible hours, in which case
            // no line is drawn.
            val nowOffsetPx = WeekGridNowLine.nowLineOffsetPx(
                nowMinutesOfDay = nowMinutesOfDay,
                rangeStartMin = startHour * 60,
                rangeEndMin = endHour * 60,
                hourRowPx = hourRowPx.toDouble(),
            )
            if (nowOffsetPx != null) {
                NowLineMarker(
                    offsetYDp = with(density) { nowOffsetPx.toFloat().toDp() },
                    showLabel = showNowLabel,
                    label = nowLabel,
                    danger = palette.danger,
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
                    val resolved = ResolvedActivityColors.resolve(
                        activity = act,
                        scheme = scheme,
                        fallbackBackground = palette.bgSurface,
                        fallbackText = palette.text,
                        fallbackBorder = palette.border,
                    )

                    // Blocks that share the width with at least one other column switch to compact
                    // form.
                    val isOverlapped = placement.columnCount >= 2

                    ActivityCell(
                        activity = act,
                        colors = resolved,
                        // Uses the fixed pixel path: our custom Layout reads placement = parentData.
                        modifier = Modifier.activityPlacement(placement),
                        compact = isOverlapped,
                        onCellTap = onCellTap,
                        onCellDoubleTap = onCellDoubleTap,
                        // Marks the block being dragged, matched by activity id.
                        isDragSource = draggedActivityId != null && draggedActivityId == act.id,
                        isDraggable = isDraggable(act),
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

                val colCount = placement.columnCount.coerceAtLeast(1)
                val gapsW = (colCount - 1) * overlapGapPx
                // The width left after the gaps, split evenly and truncated to whole pixels, at
                // least 1 px. Truncation can leave a pixel or two unused at the right edge.
                val singleWidth = ((colWidth - gapsW).toFloat() / colCount)
                    .toInt()
                    .coerceAtLeast(1)

                val x = placement.columnIndex * (singleWidth + overlapGapPx)
                val y = placement.yPx
                RectPx(
                    xPx = x,
                    yPx = y,
                    widthPx = singleWidth,
                    heightPx = placement.heightPx.coerceAtLeast(1),
                )
            }
            val placeables = measurables.mapIndexed { i, m ->
                val rect = rects[i]
                m.measure(
                    Constraints.fixed(rect.widthPx, rect.heightPx),
                )
            }
            layout(constraints.maxWidth, constraints.maxHeight) {
                placeables.forEachIndexed { i, p ->
                    val rect = rects[i]
                    // Children are placed in list order, and later ones draw above earlier ones.
                    // The drag hit-test's lastOrNull follows the same order.
                    p.placeRelative(rect.xPx, rect.yPx)
                }
            }
        }

        // Projected occurrences of repeating activities, above the real blocks.
        ProjectedLayer(
            date = date,
            projected = projected,
            scheme = scheme,
            startHour = startHour,
            endHour = endHour,
            hourRowPx = hourRowPx,
            contentHeight = totalHeight,
            overlapGapPx = overlapGapPx,
            palette = palette,
        )
    }
}
