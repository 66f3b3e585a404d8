/*
 * Renders one row of the companies master list: it maps the item's data into cells with
 * MasterRowMappingHelper using the visible column specs, then stacks up to three lines beside a
 * building icon, each line a text or a segmented progress bar. Selection shows as a tinted
 * background and a coloured left strip, and a tap passes the item id to the caller. Line one is
 * drawn inline so the key-company badge can sit next to it, while lines two and three go through
 * RowSlot. Progress cells on every line go through RowProgressSlot, which adds the test tag and
 * the screen-reader text.
 */
package ru.taldaza.features.companies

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.domain.entity.CellValue
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListItem
import ru.taldaza.domain.usecase.MasterRowMappingHelper
import ru.taldaza.uikit.components.BuildingIcon
import ru.taldaza.uikit.components.KeyIcon
import ru.taldaza.uikit.components.SegmentedProgressBar
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * Строка master-списка компаний: иконка 32dp и до трёх строк с ячейками
 * (line1 `wbBodySmEmphasis`, line2/line3 `wbCaptionSm`), бейдж ключевой компании
 * в первой строке. Под строкой — 1dp разделитель `borderSoft`.
 */
@Composable
fun MasterCompanyRow(
    item       : ListItem,
    visibleColumns: ImmutableList<ColumnSpec>,
    isSelected : Boolean,
    onClick    : (Long) -> Unit,
    modifier   : Modifier = Modifier,
) {
    val p = LocalWBPalette.current
    // An unselected row gets a transparent background, not a missing one, so selected and
    // unselected rows have the same layout.
    val selectedBg = if (isSelected) p.accentSoft else Color.Transparent
    // The strip stays 3dp wide even when transparent, so content starts at the same x-offset in
    // selected and unselected rows.
    val accentBorder = if (isSelected) p.accent else Color.Transparent
    // Описание для скринридера у иконки ключевой компании.
    val keyLabel = stringResource(R.string.key_account_label)
    // Признак ключевой компании берётся из сырых значений строки (`item.values`).
    val isKey = item.values.get("isKeyCompany") == "1"

    // Only the first three mapped cells are drawn below, one per line; any further cells are
    // ignored and an empty list leaves only the icon.
    val mappedCells: List<CellValue> =
        MasterRowMappingHelper.mapToCells(visibleColumns, item.cells, item.values)

    // The divider sits outside the caller's modifier, which is applied only to the inner clickable
    // Row, so padding or size set by the caller does not reach the divider.
    Column {
        // IntrinsicSize.Min fixes the row height to its tallest child, which lets the 3dp strip's
        // fillMaxHeight match the content height under any incoming height constraint.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .background(selectedBg)
                .clickable { onClick(item.id) },
            verticalAlignment = Alignment.Top,
        ) {
            // Левый индикатор выбора шириной 3dp на всю высоту строки.
            Box(
                modifier = Modifier
                    .width(3.dp)
                    .fillMaxHeight()
                    .background(accentBorder),
            )

            // The padding is applied after the strip, so the strip stays flush with the row edge
            // while the icon and text are inset.
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                BuildingIcon(modifier = Modifier, size = 32.dp)
                // weight(1f) gives the text column all the width that remains after the 32dp icon
                // and the 10dp gap.
                Column(
                    verticalArrangement = Arrangement.spacedBy(1.dp),
                    modifier = Modifier.weight(1f),
                ) {
                    // line1 = `cells[0]`: прогресс-бар или текст, рядом — бейдж ключевой компании.
                    if (mappedCells.size >= 1) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // A progress cell takes weight(1f) and fills the line up to the badge,
                            // while text uses fill = false and takes only the width it needs, so
                            // the badge stays right after short text.
                            when (val cell = mappedCells[0]) {
                                is CellValue.Progress -> {
                                    RowProgressSlot(
                                        cell.actual,
                                        cell.target,
                                        "companies_list.progress_bar",
                                        Modifier.weight(1f),
                                    )
                                }
                                is CellValue.Text -> {
                                    // Минимальная ширина 40dp, чтобы текст не схлопывался рядом с бейджем.
                                    Text(
                                        text = cell.value,
                                        style = WBTypography.wbBodySmEmphasis,
                                        color = p.text,
                                        maxLines = 1,
                                        overflow = TextOverflow.Ellipsis,
                                        modifier = Modifier.widthIn(min = 40.dp).weight(1f, fill = false),
                                    )
                                }
                            }
                            // Only the exact string "1" shows the badge; any other value hides it.
                            if (isKey) {
                                KeyIcon(
                                    true,
                                    modifier = Modifier.semantics(mergeDescendants = false) {
                                        // With mergeDescendants = false the badge keeps its own
                                        // description and is not folded into its parent's
                                        // semantics.
                                        contentDescription = keyLabel
                                    },
                                )
                            }
                        }
                    }
                    // line2 = `cells[1]`
                    if (mappedCells.size >= 2) {
                        // Line two uses the secondary text colour and line three the muted one;
                        // both share the caption style.
                        RowSlot(mappedCells[1], WBTypography.wbCaptionSm, p.textSec, "companies_list.progress_bar")
                    }
                    // line3 = `cells[2]`
                    if (mappedCells.size >= 3) {
                        // All three lines pass the same test tag, so a lookup by that tag can
                        // match more than one progress bar in a single row.
                        RowSlot(mappedCells[2], WBTypography.wbCaptionSm, p.textMuted, "companies_list.progress_bar")
                    }
                }
            }
        }
        // Разделитель между строками.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(p.borderSoft),
        )
    }
}

/**
 * Рендер одной ячейки строки `MasterCompanyRow`: `Progress` — прогресс-бар на всю ширину,
 * `Text` — однострочный текст с заданными [style] и [color].
 */
@Composable
private fun RowSlot(
    cell    : CellValue,
    style   : TextStyle,
    color   : Color,
    tag     : String,
) {
    // Unlike line one, a text cell here has no weight, so it is limited only by the column width
    // and cut with an ellipsis after one line.
    when (cell) {
        is CellValue.Progress -> RowProgressSlot(cell.actual, cell.target, tag, Modifier.fillMaxWidth())
        is CellValue.Text -> Text(
            text = cell.value,
            style = style,
            color = color,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.widthIn(min = 40.dp),
        )
    }
}

/**
 * Inline-прогресс-бар высотой 14dp с тестовым тегом [tag] и описанием для скринридера
 * (`R.string.list_progress_a11y_label` с [actual] и [target]).
 */
@Composable
private fun RowProgressSlot(
    actual: Int,
    target: Int,
    tag    : String,
    modifier: Modifier = Modifier,
) {
    // actual and target are passed as format arguments in that order, and the label is rebuilt on
    // each recomposition, so it follows the values drawn by the bar.
    val a11yDesc = stringResource(R.string.list_progress_a11y_label, actual, target)
    // The caller's modifier comes first, so the fixed 14dp height, tag and semantics are added
    // after any weight or fillMaxWidth it brings.
    SegmentedProgressBar(
        actual,
        target,
        modifier  = modifier
            .height(14.dp)
            .testTag(tag)
            .semantics(mergeDescendants = false) {
                contentDescription = a11yDesc
            },
    )
}
