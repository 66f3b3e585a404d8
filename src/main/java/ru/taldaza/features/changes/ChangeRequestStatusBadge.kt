/*
 * Draws a small pill-shaped label for a change request's aggregate status. It colors the text by
 * status and fills the background with the same color at low opacity.
 */
package ru.taldaza.features.changes

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import ru.taldaza.domain.changerequest.CRStatusAggregate
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

@Composable
fun ChangeRequestStatusBadge(aggregate: CRStatusAggregate) {
    val palette = LocalWBPalette.current
    val color = when (aggregate) {
        CRStatusAggregate.InProgress -> palette.info
        CRStatusAggregate.Approved -> palette.success
        CRStatusAggregate.Rejected -> palette.danger
        // Drafts and any unknown status share the neutral secondary text color.
        CRStatusAggregate.Draft,
        is CRStatusAggregate.Unknown,
        -> palette.textSec
    }
    Text(
        text = ChangeRequestDisplayText.statusLabel(aggregate),
        color = color,
        maxLines = 1,
        style = WBTypography.wbCaptionXs,
        modifier = Modifier
            .clip(RoundedCornerShape(6.dp))
            .background(color.copy(alpha = 0.14f))
            .padding(horizontal = 7.dp, vertical = 2.dp),
    )
}
