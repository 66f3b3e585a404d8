/*
 * Draws one row of the contacts list from the item's value map: a tappable, selection-tinted row
 * with an initials avatar and up to three text lines, then a divider. The lines come from three
 * fixed keys when no columns are configured. Otherwise they come from the cells that
 * MasterRowMappingHelper builds for the visible columns, and only text cells give a line its text.
 */
package ru.taldaza.features.contacts

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.CellValue
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ContactListItem
import ru.taldaza.domain.usecase.MasterRowMappingHelper
import ru.taldaza.uikit.components.InitialsAvatar
import ru.taldaza.uikit.components.KeyIcon
import ru.taldaza.uikit.components.makeInitials
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * Строка списка контактов: аватар с инициалами и до трёх строк по видимым колонкам
 * (без колонок — ФИО, специализация, компания).
 */
@Composable
fun ContactListRow(
    item: ContactListItem,
    index: Int,
    isSelected: Boolean,
    visibleColumns: ImmutableList<ColumnSpec>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val p = LocalWBPalette.current
    // Null values become empty strings here, so every later comparison works on plain strings. A
    // key that is absent from the map still looks up as null until orEmpty is applied.
    val values = item.values.mapValues { it.value.orEmpty() }
    val lines: List<String> =
        if (visibleColumns.isEmpty()) {
            // Without configured columns the three fixed keys always give exactly three lines, and
            // each line is empty when its key is absent.
            listOf("FullName", "SpecializationName", "CompanyName").map { values[it].orEmpty() }
        } else {
            // A cell that is not CellValue.Text becomes an empty line. It keeps its position, but
            // below it is dropped unless it is the first line.
            MasterRowMappingHelper.mapToCells(visibleColumns, emptyMap(), values)
                .map { (it as? CellValue.Text)?.value.orEmpty() }
        }
    // The name is split on single spaces. A three-word value "X Y Z" gives ["X", "Y", "Z"], so the
    // avatar receives "Y" and then "X". An empty name gives [""], so the second word is null and
    // the first is "".
    val fullName = values["FullName"].orEmpty().split(" ")
    Column {
        // The background is applied before clickable and padding, so the selection tint and the
        // touch area both cover the padding too. The test tag carries the row's index.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .testTag(A11yId.ContactsList.row(index))
                .background(if (isSelected) p.accentSoft else Color.Transparent)
                .clickable(onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 10.dp),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            InitialsAvatar(makeInitials(fullName.getOrNull(1), fullName.firstOrNull()))
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(1.dp)) {
                // At most three lines are drawn. The first is always drawn, even when empty,
                // because it carries the key icon; later empty lines are skipped.
                lines.take(3).forEachIndexed { i, line ->
                    if (i == 0) {
                        // The first line takes only the width the key icon leaves, so it ellipsizes.
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            Text(
                                text = line,
                                style = WBTypography.wbBodySmEmphasis,
                                color = p.text,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                                modifier = Modifier.weight(1f, fill = false),
                            )
                            // The key mark is on only when the value is exactly "1". Any other
                            // value, or a missing key, turns it off.
                            KeyIcon(values["isKeyRecommender"] == "1")
                        }
                    } else if (line.isNotEmpty()) {
                        Text(
                            text = line,
                            style = WBTypography.wbCaptionSm,
                            color = if (i == 1) p.textSec else p.textMuted,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                }
            }
        }
        // The divider sits outside the clickable Row, so it is neither tinted by the selection nor
        // part of the tap target.
        Box(Modifier.fillMaxWidth().height(1.dp).background(p.borderSoft))
    }
}
