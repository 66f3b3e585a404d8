/*
 * Renders one activity as a 20dp-high, rounded, single-line row filled with the resolved
 * background color. It shows a label built from the start time, then a title label, both in the
 * resolved text color. A single tap and a double tap each pass the activity to their own callback,
 * and both callbacks do nothing by default. The row carries a test tag derived from the activity
 * id and exposes one accessibility description in place of its children's.
 */
package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.Activity
import ru.taldaza.uikit.theme.WBTypography

/**
 * Tonal activity chip — single-line per-person calendar cell.
 */
@Composable
fun ActivityChip(
    activity: Activity,
    colors: ResolvedActivityColors,
    modifier: Modifier = Modifier,
    onCellTap: (Activity) -> Unit = {},
    onCellDoubleTap: (Activity) -> Unit = {},
) {
    // Modifier order matters here. The clip comes before the background so the fill gets rounded
    // corners. The padding comes after combinedClickable so taps register across the whole chip,
    // including the 6dp inset.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(20.dp)
            .clip(RoundedCornerShape(4.dp))
            .background(colors.background)
            .combinedClickable(
                onClick = { onCellTap(activity) },
                onDoubleClick = { onCellDoubleTap(activity) },
            )
            .padding(horizontal = 6.dp)
            .testTag(A11yId.Calendar.cell(activity.id.toInt()))
            .clearAndSetSemantics {
                // clearAndSetSemantics drops the two Text nodes' own semantics, so accessibility
                // services read only this label and not the time and title separately.
                contentDescription = a11yLabel(activity, colors)
            },
        horizontalArrangement = Arrangement.spacedBy(2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The time uses the smaller caption style. With softWrap off and maxLines 1, it stays on
        // one line and is ellipsized when cut.
        Text(
            text = timeLabel(activity.startTime),
            color = colors.text,
            style = WBTypography.wbCaptionSm,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
        // The title gets whatever width remains after the time and the 2dp gap. Long titles are
        // ellipsized instead of growing the fixed-height row.
        Text(
            text = titleLabel(activity),
            color = colors.text,
            style = WBTypography.wbCaption,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}
