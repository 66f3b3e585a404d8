package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import java.time.LocalDate

import ru.taldaza.uikit.theme.WBTypography

private const val DAY_DATE_LENGTH = 8
/**
 * Character layout: yyyy 0..4, MM 4..6, dd 6..8, HH 8..10, mm 10..12.
 */
private const val DATETIME_TIME_END = 12
private const val HOUR_DIGITS_END = 10
private const val MINUTES_IN_HOUR = 60
private const val MINUTES_IN_DAY = MINUTES_IN_HOUR * 24
private const val NOW_LINE_DOT_SIZE_DP = 7
private const val NOW_LINE_HEIGHT_DP = 2
internal const val NOW_LINE_TEST_TAG = "calendar.now_line"

/** `yyyyMMddHHmm` → дата (или null при кривой строке). */
private fun parseDay(datetime: String): LocalDate? {
    // The length check keeps substring in range; runCatching also turns bad digits or an
    // impossible date such as month 13 into null.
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
    // A too-short or unparsable string yields 0 (start of day), not null, so callers cannot tell
    // it from midnight.
    if (datetime.length < DATETIME_TIME_END) return 0
    val h = datetime.substring(8, HOUR_DIGITS_END).toIntOrNull() ?: return 0
    val m = datetime.substring(HOUR_DIGITS_END, DATETIME_TIME_END).toIntOrNull() ?: return 0
    // Clamped to 0..1440, so "2460" gives 1500 → 1440, and a two-character "-5" hour gives 0; 1440
    // is the end of the day.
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
    // The dot is raised by (7 − 2) / 2 = 2.5dp so it is centred on the 2dp line.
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
