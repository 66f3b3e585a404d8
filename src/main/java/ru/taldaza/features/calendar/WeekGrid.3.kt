package ru.taldaza.features.calendar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.material3.Text
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/** Left time gutter width for the hour labels. */
internal val GUTTER_WIDTH: Dp = 52.dp

/** Height of one hour row (56dp per hour). */
internal val HOUR_ROW_HEIGHT: Dp = 56.dp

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
    // An empty list draws no rows, but the column still takes the gutter width.
    for (hour in hours) {
      // Every row takes hourRowHeight, so the label at index i starts i × hourRowHeight from the
      // top, e.g. 3 × 56dp = 168dp with the default.
      Box(
        modifier = Modifier
          .fillMaxWidth()
          .height(hourRowHeight),
        contentAlignment = Alignment.TopEnd,
      ) {
        // Zero padding gives same-width labels, so 9 shows as "09:00".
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
