/*
 * Stacks one full-width, hourRowHeight-tall clickable cell for each entry of hours, top to bottom
 * in list order; tapping a cell calls onSlotTap with the day and that cell's hour.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Dp
import java.time.LocalDate

/** Full-column slot cells under the grid; a tap reports the day and hour of the tapped cell. */
@Composable
internal fun FreeSlotLayer(
    day: LocalDate,
    hours: List<Int>,
    hourRowHeight: Dp,
    modifier: Modifier = Modifier,
    onSlotTap: (LocalDate, Int) -> Unit = { _, _ -> },
) {
    // Clearing semantics hides the whole column and its cells from accessibility services, so the
    // cells are not announced as clickable items.
    Column(
        modifier = modifier.clearAndSetSemantics {},
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Each cell's click lambda is remembered with the callback, day and hour as keys, so it is
        // rebuilt only when one of them changes.
        hours.forEach { hour: Int ->
            val onSlotClick = remember(onSlotTap, day, hour) { { onSlotTap(day, hour) } }
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(hourRowHeight)
                        .clickable(onClick = onSlotClick),
            )
        }
    }
}
