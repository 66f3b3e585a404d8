package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import java.util.Locale
import kotlin.math.max
import ru.taldaza.domain.entity.Activity
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/** Height of the confirm / cancel controls shown above the projected schedule. */
private val PROJECTED_CONTROL_HEIGHT = 28.dp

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
    // With no projected activities the day loop is skipped entirely.
    if (projected.isEmpty()) return null
    var best: Offset? = null
    days.forEachIndexed { dayIndex, day ->
        val dayOriginX = gutterPx + dayIndex * dayColumnWidthPx
        placedActivities(day, projected, startHour, endHour, hourRowPx, minBlockPx)
            .forEach { placed ->
                val point = Offset(
                    x = dayOriginX + cellLeftInColumnPx(placed.placement, dayColumnWidthPx, overlapGapPx),
                    y = placed.placement.yPx,
                )
                // A smaller y is higher on the grid. On a tie the first block found wins, which is
                // the earliest visible day. The !! is needed because a captured var can't be
                // smart-cast inside the lambda.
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
    // With nothing projected, the controls are not composed at all.
    anchorPx ?: return
    val density = LocalDensity.current
    // The height is converted to pixels so it can be subtracted from the anchor, which is in
    // pixels.
    val controlHeightPx = with(density) { PROJECTED_CONTROL_HEIGHT.toPx() }
    Row(
        modifier = Modifier.offset {
            // Clamping to 0 keeps the controls inside the grid when the anchor is near the top.
            // For example, an anchor at y = 20 px with a 56 px control height gives -36, which
            // becomes 0.
            IntOffset(
                x = anchorPx.x.toInt(),
                y = (anchorPx.y - controlHeightPx).coerceAtLeast(0f).toInt(),
            )
        },
        horizontalArrangement = Arrangement.spacedBy(WBSpacing.xs),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons are disabled while saving, so confirm and cancel can't fire twice.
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
 * Each field is zero-padded, so keys for four-digit years sort in date order as plain strings.
 * Locale.ROOT keeps the digits ASCII whatever the default locale is.
 */
fun dayKey(day: LocalDate): String =
    "%04d%02d%02d".format(Locale.ROOT, day.year, day.monthValue, day.dayOfMonth)

/** Drag handling: derives the new start / end times and reports them. */
private fun handleDrop(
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
    val durationMin = durationMinutes(activity.startTime, activity.endTime)
    // Pointer coordinates are in raw pixels; the inverse mapping expects dp
    // values. Divide by density to convert.
    val densityClamped = densityScale.toDouble().coerceAtLeast(0.0001)
    // The 0.0001 floor keeps the divisions finite when the density is zero or negative.
    val dropDp = WeekGridInverse.pointToTime(
        xPx = dropXPx / densityClamped,
        yPx = dropYPx / densityClamped,
        totalWidthPxDp = totalWidthPx / densityClamped,
        rangeStartMin = rangeStartMin,
        rangeEndMin = rangeEndMin,
        dayCount = dayCount,
        durationMin = durationMin,
        dayDates = visibleDays,
        hourRowHeightDp = hourRowHeightDp,
    )
    onReschedule(activity, activity.startTime, dropDp.startTime, dropDp.endTime)
}

private fun durationMinutes(start: String, end: String): Int {
    // Inputs shorter than 12 characters are not parsed; they get a fixed 30-minute duration
    // instead.
    if (start.length < 12 || end.length < 12) {
        return 30
    }
    val sMin = minutesOfDay(start)
    val eMin = minutesOfDay(end)
    // An end earlier in the day than the start gives 0, never a negative duration.
    return max(eMin - sMin, 0)
}
