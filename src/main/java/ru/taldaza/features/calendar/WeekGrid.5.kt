package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

private val MIN_BLOCK_HEIGHT = 24.dp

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
    // Nothing is drawn unless both an activity and a pointer location are present.
    if (draggedActivity == null || dragLocation == null) return
    val density = LocalDensity.current
    val colors = ResolvedActivityColors.resolve(
        draggedActivity, scheme, palette.bgSurface, palette.text, palette.border,
    )
    val widthDp = with(density) { dayColumnWidthPx.toDp() }
    // Height scales with duration: 30 min on a 48dp row gives 24dp. Anything shorter is raised to
    // MIN_BLOCK_HEIGHT.
    val heightDp = (hourRowHeight * (durationMin / 60f)).coerceAtLeast(MIN_BLOCK_HEIGHT)
    val shape = RoundedCornerShape(6.dp)

    // Shadow comes before clip so the shadow is not cut off. Semantics are cleared so the ghost is
    // not announced.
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
    // A columnCount of zero or less counts as one, which avoids dividing by zero.
    val cols = placement.columnCount.coerceAtLeast(1)
    val totalGap = overlapGapPx * (cols - 1)
    // Gaps go between cells only, hence cols - 1. With a 300px column, 3 cells and a 6px gap,
    // cellW is 96, and columnIndex 2 starts at 204. The 1px floor keeps width positive when gaps
    // exceed the column.
    val cellW = ((dayColumnWidthPx - totalGap) / cols).coerceAtLeast(1f)
    return placement.columnIndex * (cellW + overlapGapPx)
}
