package ru.taldaza.features.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.WBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

@Composable private fun PlanningDragGhost(
    dragState: PlanningDragState,
    rootOrigin: PlanningGridFrameHolder,
    slotLabel: (Offset) -> String?,
    palette: WBPalette,
) {
    // Nothing is drawn until a location exists and the drag is active, so the ghost never shows at
    // a stale or missing point.
    val loc = dragState.location ?: return
    if (!dragState.isActive) return
    // Pointer position in grid-local coordinates.
    val gx = loc.x - rootOrigin.rect.left
    val gy = loc.y - rootOrigin.rect.top
    val local = Offset(gx, gy)
    // These offsets are raw pixels, not dp. For example, location (300, 500) with a grid rect at
    // (20, 100) gives local (280, 400), and the ghost lands at (288, 356).
    val ghostModifier = Modifier
        .offset {
            // Snap the rendered position to whole pixels; the ghost sits
            // to the right of and above the finger.
            IntOffset(
                x = (local.x + 8f).toInt(),
                y = (local.y - 44f).toInt(),
            )
        }
    // A null label drops the time chip, so the card moves up to the column's top edge.
    val timeLabel = slotLabel(loc)
    Column(
        modifier = ghostModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        if (timeLabel != null) {
            Text(
                text = timeLabel,
                color = Color.White,
                style = WBTypography.wbCaptionSm,
                maxLines = 1,
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .background(palette.accent)
                    .padding(horizontal = 6.dp, vertical = 2.dp),
            )
        }
        Row(
            modifier = Modifier
                .width(PlanningDragMetrics.GHOST_WIDTH)
                .height(PlanningDragMetrics.GHOST_HEIGHT)
                .clip(RoundedCornerShape(6.dp))
                .background(palette.bgSurface)
                .border(1.dp, palette.accent, RoundedCornerShape(6.dp))
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight without fill lets the title shrink and ellipsize so the badge keeps its room,
            // without stretching short titles.
            Text(
                text = dragState.title,
                color = palette.text,
                style = WBTypography.wbCaptionSm,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f, fill = false),
            )
            // The badge appears whenever a count is present, zero included; only null hides it.
            dragState.badgeCount?.let { count ->
                Text(
                    text = count.toString(),
                    color = Color.White,
                    style = WBTypography.wbCaptionSm,
                    modifier = Modifier
                        .padding(start = WBSpacing.xs)
                        .clip(RoundedCornerShape(9.dp))
                        .background(palette.accent)
                        .padding(horizontal = 6.dp, vertical = 1.dp),
                )
            }
        }
    }
}
