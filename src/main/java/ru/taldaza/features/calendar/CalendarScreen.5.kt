package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import java.time.format.DateTimeFormatter
import java.util.Locale
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.uikit.theme.LocalWBPalette

// Floating "new" button of the calendar screen.
@Composable
private fun CalendarFab(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // Resolved here because the semantics lambda is not composable and cannot call stringResource.
    val label = stringResource(R.string.calendar_fab_new)
    // Shadow comes before clip, or the clip would cut it off. Clip comes before background and
    // clickable, so the fill and ripple follow the rounded shape.
    Box(
        modifier = modifier
            .shadow(
                elevation = 12.dp,
                shape = RoundedCornerShape(16.dp),
                ambientColor = palette.accent,
                spotColor = palette.accent,
            )
            .clip(RoundedCornerShape(16.dp))
            .background(palette.accent)
            .size(52.dp)
            .clickable(onClick = onClick)
            .testTag("calendar.fab_new")
            .semantics { contentDescription = label },
        contentAlignment = Alignment.Center,
    ) {
        // Null because the Box's semantics already carries the label, so screen readers announce
        // the button once.
        Icon(Icons.Filled.Add, contentDescription = null, tint = Color.White)
    }
}

// Builds the header title for the given period.
fun periodTitle(period: CalendarPeriodModel): String {
    val visibleDays = period.visibleDays
    return when (period.view) {
        CalendarView.DAY -> period.anchorDate.format(DAY_TITLE_FORMATTER)
        CalendarView.WEEK, CalendarView.WORK_WEEK -> {
            // If visibleDays is empty, both ends fall back to anchorDate, giving a range of one
            // date.
            val first = visibleDays.firstOrNull() ?: period.anchorDate
            val last = visibleDays.lastOrNull() ?: period.anchorDate
            "${first.format(RANGE_DAY_FORMATTER)} – ${last.format(DAY_TITLE_FORMATTER)}"
        }
        CalendarView.MONTH -> period.anchorDate.format(MONTH_TITLE_FORMATTER)
    }
}

// Period title formatters.
private val DAY_TITLE_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMMM", Locale("ru"))

private val RANGE_DAY_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("d MMM", Locale("ru"))

/**
 * "LLLL" is the standalone month form, so the month stands alone in the nominative; "d MMMM" in
 * the day title uses the form that follows a day number.
 */
private val MONTH_TITLE_FORMATTER: DateTimeFormatter =
    DateTimeFormatter.ofPattern("LLLL yyyy", Locale("ru"))
