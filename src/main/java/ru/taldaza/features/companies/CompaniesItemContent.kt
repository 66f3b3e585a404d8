/*
 * Draws the Companies lazy-list row at index i, marks it selected when its id matches selectedId,
 * and tags it with an index-based accessibility id.
 */
package ru.taldaza.features.companies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListItem

@Composable
internal fun LazyItemScope.CompaniesItemContent(
    i: Int,
    items: List<ListItem>,
    visibleColumns: ImmutableList<ColumnSpec>,
    selectedId: Long?,
    onSelect: (Long) -> Unit,
) {
        // i must be a valid index into items, or this lookup throws.
        val item = items[i]
        val id = item.id
        // A row is selected only when selectedId is non-null and equals this row's id; onSelect is
        // passed through as the row's click handler.
        MasterCompanyRow(
            item = item,
            visibleColumns = visibleColumns,
            isSelected = selectedId != null && selectedId == id,
            onClick = onSelect,
            modifier = Modifier.testTag(A11yId.CompaniesList.row(i)),
        )
}
