/*
 * Draws one row of the sort editor list: a priority badge, the column name and a direction segment
 * control, with a one-pixel separator along the bottom. The row keeps no state of its own.
 * Direction taps go through onDirectionTap unchanged to SortDirSegmented, and the colours come
 * from LocalWBPalette.
 */
package ru.taldaza.features.editors.sort

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.uikit.components.SortDirSegmented
import ru.taldaza.uikit.components.SortPriorityBadge
import ru.taldaza.uikit.theme.LocalWBPalette

/** Одна строка списка сортировки: priority-badge · column-name · ↑/↓-сегмент. */
@Composable
public fun SortRow(
    row: SortEditorRow,
    onDirectionTap: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // The Box lets the separator sit over the Row's bottom edge. heightIn sets a 44dp minimum, so
    // a short row never gets smaller than that.
    Box(
        modifier
            .fillMaxWidth()
            .heightIn(min = 44.dp),
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 18.dp, vertical = 11.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            SortPriorityBadge(row.priority)
            Text(
                text = row.columnName,
                color = palette.text,
                fontSize = 13.sp,
                fontWeight = FontWeight.W400,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            // The Int that SortDirSegmented reports is passed to the caller unchanged.
            SortDirSegmented(direction = row.direction, onDirectionChange = onDirectionTap)
        }
        // bottom separator
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft)
                .align(Alignment.BottomCenter),
        )
    }
}
