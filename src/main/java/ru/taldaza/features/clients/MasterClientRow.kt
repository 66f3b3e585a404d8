/*
 * Draws one selectable client list row: a 3dp accent stripe, an initials avatar, up to three lines
 * built from the cells that MasterRowMappingHelper.mapToCells returns for the visible columns, and
 * a 1dp divider underneath. MasterClientRow picks the selection colours, then sends each mapped
 * cell to TooltipLine when it is text or to RowProgressSlot when it is progress. For the second
 * and third lines, RowSlot makes that choice. A tap on the row passes item.id to onClick, and any
 * cells after the third are not drawn.
 */
package ru.taldaza.features.clients

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipBox
import androidx.compose.material3.TooltipDefaults
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.rememberTooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import kotlinx.collections.immutable.ImmutableList

import ru.taldaza.domain.entity.CellValue
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListItem
import ru.taldaza.domain.usecase.MasterRowMappingHelper
import ru.taldaza.uikit.components.CategoryBadge
import ru.taldaza.uikit.components.InitialsAvatar
import ru.taldaza.uikit.components.KeyIcon
import ru.taldaza.uikit.components.SegmentedProgressBar
import ru.taldaza.uikit.components.makeInitials
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

@Composable
fun MasterClientRow(
    item: ListItem,
    visibleColumns: ImmutableList<ColumnSpec>,
    isSelected: Boolean,
    onClick: (Long) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // When the row is not selected, the background and stripe are both transparent. The stripe
    // still takes its 3dp, so content does not shift when selection changes.
    val bg = if (isSelected) palette.accentSoft else Color.Transparent
    val accent = if (isSelected) palette.accent else Color.Transparent

    val keyAccountLabel = stringResource(R.string.key_account_label)
    // Only the exact string "1" counts as true; a missing key or any other value gives false.
    val isKeyRecommender = item.values["isKeyRecommender"] == "1"

    // The result is read by position below, and its size decides how many text lines appear.
    val mapper = MasterRowMappingHelper.mapToCells(visibleColumns, item.cells, item.values)

    Column {
        // IntrinsicSize.Min gives the row a finite height equal to its content, so the stripe's
        // fillMaxHeight stretches to exactly that height. The caller's modifier comes first in the
        // chain, so anything it adds sits outside the background and the click area.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(bg)
                .clickable { onClick(item.id) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .fillMaxHeight()
                    .background(accent),
            )

            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            ) {
                // Second word of the full name first, then the first word
                val initials = makeInitials(
                    item.values["FullName"]?.split(" ")?.getOrNull(1),
                    item.values["FullName"]?.split(" ")?.firstOrNull(),
                )
                // With FullName "Alpha Beta", makeInitials gets ("Beta", "Alpha"). With a one-word
                // name, the first argument is null. With no FullName at all, both arguments are
                // null.
                InitialsAvatar(initials)

                Column(
                    verticalArrangement = Arrangement.spacedBy(1.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    // Each size check guards the index read that follows it; an empty mapping
                    // leaves only the avatar and an empty column.
                    if (mapper.size >= 1) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // A text cell uses weight(1f, fill = false), so it shrinks and
                            // ellipsizes to leave room for the key icon and badge without
                            // stretching past its text; widthIn keeps at least 40dp. A progress
                            // cell takes all the leftover width.
                            when (val c = mapper[0]) {
                                is CellValue.Text ->
                                    TooltipLine(
                                        text = c.value,
                                        style = WBTypography.wbBodySmEmphasis,
                                        color = palette.text,
                                        modifier = Modifier
                                            .widthIn(min = 40.dp)
                                            .weight(1f, fill = false),
                                    )
                                is CellValue.Progress ->
                                    RowProgressSlot(
                                        actual = c.actual,
                                        target = c.target,
                                        testTag = "clients_list.progress_bar",
                                        modifier = Modifier.weight(1f),
                                    )
                            }
                            if (isKeyRecommender) {
                                KeyIcon(
                                    true,
                                    modifier = Modifier.semantics {
                                        // The label is resolved outside the semantics block
                                        // because stringResource is composable and cannot be
                                        // called inside that lambda.
                                        contentDescription = keyAccountLabel
                                    },
                                )
                            }
                            // The badge gets the raw value, which is null when the key is absent.
                            CategoryBadge(item.values["PotentialCategoryName"])
                        }
                    }
                    // The second line uses the secondary text colour, while the third, below, uses
                    // the muted colour.
                    if (mapper.size >= 2) {
                        RowSlot(
                            cell = mapper[1],
                            style = WBTypography.wbCaptionSm,
                            color = palette.textSec,
                            testTag = "clients_list.progress_bar",
                        )
                    }
                    if (mapper.size >= 3) {
                        RowSlot(
                            cell = mapper[2],
                            style = WBTypography.wbCaptionSm,
                            color = palette.textMuted,
                            testTag = "clients_list.progress_bar",
                        )
                    }
                }
            }
        }
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )
    }
}

/**
 * Picks the widget for a second or third line cell. Here a progress bar fills the column width,
 * unlike the first line, where its width comes from a row weight.
 */
@Composable
private fun RowSlot(
    cell: CellValue,
    style: androidx.compose.ui.text.TextStyle,
    color: Color,
    testTag: String,
) {
    when (cell) {
        is CellValue.Text -> TooltipLine(
            text = cell.value,
            style = style,
            color = color,
            modifier = Modifier.widthIn(min = 40.dp),
        )
        is CellValue.Progress -> RowProgressSlot(
            actual = cell.actual,
            target = cell.target,
            testTag = testTag,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}

/**
 * Wraps SegmentedProgressBar with a fixed 14dp height, a test tag and a spoken label. The label is
 * formatted from both numbers, so actual 3 and target 5 fill the string resource with 3 and 5. The
 * caller's modifier is applied before these, so the fixed height wins over a height the caller
 * does not set.
 */
@Composable
private fun RowProgressSlot(
    actual: Int,
    target: Int,
    testTag: String,
    modifier: Modifier = Modifier,
) {
    val a11yLabel = stringResource(R.string.list_progress_a11y_label, actual, target)
    val barModifier = modifier
        .height(14.dp)
        .testTag(testTag)
        .semantics { contentDescription = a11yLabel }
    SegmentedProgressBar(
        actual = actual,
        target = target,
        modifier = barModifier,
    )
}

/**
 * Shows text on a single ellipsized line and puts the full text in a plain tooltip, so a cut-off
 * value can still be read.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun TooltipLine(
    text: String,
    style: androidx.compose.ui.text.TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // The tooltip state is remembered, so its shown or hidden state survives recomposition of this
    // line.
    val tooltipState = rememberTooltipState()
    TooltipBox(
        positionProvider = TooltipDefaults.rememberPlainTooltipPositionProvider(),
        tooltip = { PlainTooltip { Text(text) } },
        state = tooltipState,
        modifier = modifier,
    ) {
        Text(
            text = text,
            style = style,
            color = color,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
