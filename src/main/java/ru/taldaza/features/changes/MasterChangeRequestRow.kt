/*
 * Draws one change-request row for a master list, followed by a thin divider. The caller owns the
 * selection state and passes it in as isSelected. A tap only reports item.id through onClick, so
 * the caller decides what becomes selected. All displayed text comes from the item, formatted
 * through ChangeRequestDisplayText.
 */
package ru.taldaza.features.changes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.taldaza.domain.changerequest.ChangeRequestListItem
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

@Composable
fun MasterChangeRequestRow(
    item: ChangeRequestListItem,
    isSelected: Boolean,
    onClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(if (isSelected) palette.accentSoft else Color.Transparent)
            .clickable { onClick(item.id) },
        verticalAlignment = Alignment.Top,
    ) {
        // The stripe has a fixed 64dp height and does not follow the content column's height.
        Box(
            modifier = Modifier
                .width(3.dp)
                .height(64.dp)
                .background(if (isSelected) palette.accent else Color.Transparent),
        )
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                // weight(1f) gives the name whatever width the badge leaves, so a long name is cut
                // with an ellipsis rather than pushing the badge off the row.
                Text(
                    text = ChangeRequestDisplayText.entityName(item),
                    modifier = Modifier.weight(1f),
                    style = WBTypography.wbBodySmEmphasis,
                    color = palette.text,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                ChangeRequestStatusBadge(item.statusAggregate)
            }
            // A null subtitle and an empty one both skip this line, so the row then shows two
            // lines of text instead of three.
            item.subtitle?.takeIf { it.isNotEmpty() }?.let { subtitle ->
                Text(
                    text = subtitle,
                    style = WBTypography.wbCaptionSm,
                    color = palette.textSec,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            // The type label and the date are joined with a middle dot into one line.
            Text(
                text = "${ChangeRequestDisplayText.typeLabel(item.type)} · ${ChangeRequestDisplayText.date(item.createdOn)}",
                style = WBTypography.wbCaptionSm,
                color = palette.textMuted,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
    // The divider sits outside the Row, so it is not clickable or tinted, and the caller's
    // modifier does not apply to it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(palette.borderSoft),
    )
}
