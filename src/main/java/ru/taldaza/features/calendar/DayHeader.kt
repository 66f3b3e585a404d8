/*
 * Renders a 44dp-tall header column showing the short localized weekday name above the day of
 * month. The day number sits in a 26dp box that becomes an accent-filled circle for today.
 * Saturday and Sunday use the muted text color. The column's semantics are replaced by one
 * description from a11yLabel, so screen readers announce a full date rather than the two separate
 * texts.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalLocale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle

import ru.taldaza.core.generated.A11yId
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/** Day header cell: localized weekday + day-of-month, today badged. */
@Composable
fun DayHeader(
    day: LocalDate,
    isToday: Boolean,
    index: Int,
    modifier: Modifier = Modifier,
    todaySuffix: String,
) {
    val p = LocalWBPalette.current
    // The same locale drives the visible weekday name and the spoken label, so the two stay in the
    // same language.
    val locale = LocalLocale.current.platformLocale
    // Weekend is fixed to Saturday and Sunday whatever the locale's week definition is.
    val weekend = day.dayOfWeek == DayOfWeek.SATURDAY || day.dayOfWeek == DayOfWeek.SUNDAY
    Column(
        modifier
            .fillMaxWidth()
            .height(44.dp)
            .background(p.bgSurface)
            .testTag(A11yId.Calendar.dayHeader(index))
            .clearAndSetSemantics { contentDescription = a11yLabel(day, isToday, todaySuffix, locale) },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            day.dayOfWeek.getDisplayName(TextStyle.SHORT, locale),
            style = WBTypography.wbBody,
            color = if (weekend) p.textMuted else p.textSec,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        // Both branches keep the 26dp size, so today's circle does not shift the day numbers in
        // neighbouring headers.
        Box(
            if (isToday)
                Modifier.width(26.dp).height(26.dp).clip(CircleShape).background(p.accent)
            else
                Modifier.width(26.dp).height(26.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                day.dayOfMonth.toString(),
                style = WBTypography.wbBodySmEmphasis,
                color = if (isToday) Color.White else if (weekend) p.textMuted else p.text,
                maxLines = 1,
            )
        }
    }
}

/** Accessibility label: full weekday, day and month, with [todaySuffix] appended for today. */
fun a11yLabel(day: LocalDate, isToday: Boolean, todaySuffix: String, locale: java.util.Locale = java.util.Locale.getDefault()): String {
    val base = day.format(DateTimeFormatter.ofPattern("EEEE d MMMM", locale))
    // For today the result is the base text, a comma and a space, then todaySuffix exactly as
    // passed.
    return if (isToday) "$base, $todaySuffix" else base
}
