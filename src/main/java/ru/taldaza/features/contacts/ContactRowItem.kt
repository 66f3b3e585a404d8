/*
 * Renders row i of items as a ContactListRow, marking it selected when its entryId equals
 * selectedEntryId and passing that entryId to onSelect on click.
 */
package ru.taldaza.features.contacts

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ContactListItem

@Composable
internal fun LazyItemScope.ContactRowItem(
    i: Int,
    items: List<ContactListItem>,
    visibleColumns: ImmutableList<ColumnSpec>,
    selectedEntryId: String?,
    onSelect: (String) -> Unit,
) {
    // Throws if i is outside items; a null selectedEntryId matches no row, since entryId is a
    // non-null String.
    val item = items[i]
    ContactListRow(
        item = item,
        index = i,
        isSelected = selectedEntryId == item.entryId,
        visibleColumns = visibleColumns,
        onClick = { onSelect(item.entryId) },
    )
}
