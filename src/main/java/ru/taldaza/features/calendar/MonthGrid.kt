/*
 * Renders a calendar month as a seven-column lazy grid under a localized weekday header, one cell
 * per date in period.visibleDays. For each cell, MonthGrid picks the activities whose start date
 * matches that day and orders them by start time. DayCell then shows the day number, up to three
 * activity chips and a "+N" overflow count. An activity's date is read from the first eight
 * characters of its startTime, and tap and double-tap callbacks pass unchanged to every chip.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalLocale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.TextStyle
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.domain.usecase.SystemCalendarClock
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Header labels follow this Monday-first order, while the grid just flows days into seven columns,
 * so labels match cells only when visibleDays starts on a Monday.
 */
private val WEEKDAYS = listOf(
    DayOfWeek.MONDAY,
    DayOfWeek.TUESDAY,
    DayOfWeek.WEDNESDAY,
    DayOfWeek.THURSDAY,
    DayOfWeek.FRIDAY,
    DayOfWeek.SATURDAY,
    DayOfWeek.SUNDAY,
)

private val DAY_CELL_MIN_HEIGHT = 96.dp

/**
 * Caps the chips drawn per cell; any further activities are counted in the overflow label instead.
 */
private const val MAX_CHIPS_PER_DAY = 3

/**
 * The today default runs the clock on every call that omits it. activitiesFor scans the whole
 * activities list once per visible day.
 */
@Composable
fun MonthGrid(
    period: CalendarPeriodModel,
    activities: List<Activity>,
    scheme: CalendarColorScheme,
    modifier: Modifier = Modifier,
    today: LocalDate = SystemCalendarClock().today(),
    onCellTap: (Activity) -> Unit = {},
    onCellDoubleTap: (Activity) -> Unit = {},
) {
    val palette = LocalWBPalette.current
    // Items keyed by index and the day's epoch-day
    val days = period.visibleDays

    Column(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgPage),
    ) {
        WeekdayHeader(palette = palette)

        LazyVerticalGrid(
            columns = GridCells.Fixed(7),
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .testTag("calendar.grid.month"),
        ) {
            itemsIndexed(
                items = days,
                key = { index, d -> "$index.${d.toEpochDay()}" },
            ) { _, day ->
                DayCell(
                    date = day,
                    inMonth = period.isInAnchorMonth(day),
                    isToday = day.isEqual(today),
                    dayActivities = activitiesFor(day, activities),
                    scheme = scheme,
                    palette = palette,
                    onCellTap = onCellTap,
                    onCellDoubleTap = onCellDoubleTap,
                )
            }
        }
    }
}

@Composable
private fun WeekdayHeader(palette: WBPalette) {
    val locale = LocalLocale.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(palette.bgSurface)
            .padding(horizontal = 0.dp, vertical = WBSpacing.sm),
        horizontalArrangement = Arrangement.Start,
    ) {
        // The index gives header test tags 0 for Monday through 6 for Sunday, matching WEEKDAYS.
        WEEKDAYS.forEachIndexed { index, day ->
            val label = day.getDisplayName(
                TextStyle.SHORT,
                locale.platformLocale,
            )
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .testTag(A11yId.Calendar.dayHeader(index)),
                style = WBTypography.wbBody,
                color = palette.textSec,
                textAlign = TextAlign.Center,
            )
        }
    }
    // Bottom border line — palette.border divider
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 1.dp)
            .background(palette.border),
    )
}

@Composable
private fun DayCell(
    date: LocalDate,
    inMonth: Boolean,
    isToday: Boolean,
    dayActivities: List<Activity>,
    scheme: CalendarColorScheme,
    palette: WBPalette,
    onCellTap: (Activity) -> Unit,
    onCellDoubleTap: (Activity) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = DAY_CELL_MIN_HEIGHT)
            .background(palette.bgSurface)
            .border(width = 0.5.dp, color = palette.border)
            .padding(WBSpacing.sm),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        val dayNumber = date.dayOfMonth.toString()
        // Today is checked first, so it gets the accent color even when it falls outside the
        // anchor month.
        val numberColor = when {
            isToday -> palette.accent
            inMonth -> palette.text
            else -> palette.textMuted
        }
        Text(
            text = dayNumber,
            style = WBTypography.wbBodySm,
            color = numberColor,
            modifier = if (isToday) {
                Modifier
                    .clip(RoundedCornerShape(6.dp))
                    .background(palette.accentSoft)
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            } else Modifier,
        )
        // take keeps the sorted order from activitiesFor, so the earliest activities by startTime
        // get chips.
        dayActivities.take(MAX_CHIPS_PER_DAY).forEach { activity ->
            ActivityChip(
                activity = activity,
                colors = ResolvedActivityColors.resolve(
                    activity,
                    scheme,
                    palette.bgSurface,
                    palette.text,
                    palette.border,
                ),
                onCellTap = onCellTap,
                onCellDoubleTap = onCellDoubleTap,
            )
        }
        // With five activities, three chips are drawn and the label reads "+2".
        if (dayActivities.size > MAX_CHIPS_PER_DAY) {
            Text(
                text = "+${dayActivities.size - MAX_CHIPS_PER_DAY}",
                style = WBTypography.wbCaptionSm,
                color = palette.textSec,
            )
        }
    }
}

/**
 * Activities with an unparseable startTime never match any day. sortedBy compares raw strings,
 * which is chronological only while every startTime shares one fixed-width digit layout.
 */
internal fun activitiesFor(day: LocalDate, activities: List<Activity>): List<Activity> =
    activities
        .filter { parseDay(it.startTime)?.isEqual(day) == true }
        .sortedBy { it.startTime }

/**
 * Reads characters 0-3 as year, 4-5 as month and 6-7 as day, ignoring anything after them.
 */
private fun parseDay(datetime: String): LocalDate? {
    // Strings shorter than eight characters can't hold the three fields, so they return null
    // before any parsing.
    if (datetime.length < 8) return null
    // Non-numeric fields and impossible values such as month 13 or day 32 throw inside
    // LocalDate.of or toInt. runCatching turns those into null.
    return runCatching {
        LocalDate.of(
            datetime.substring(0, 4).toInt(),
            datetime.substring(4, 6).toInt(),
            datetime.substring(6, 8).toInt(),
        )
    }.getOrNull()
}
