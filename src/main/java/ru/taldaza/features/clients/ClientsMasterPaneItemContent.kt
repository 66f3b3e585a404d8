/*
 * Renders one master-list row by index and works as item content for a lazy list. Every row gets
 * the same visible columns and click callback. It also gets its own selection flag and a test tag
 * built from its position.
 */
package ru.taldaza.features.clients

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import kotlinx.collections.immutable.ImmutableList
import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ListItem

/**
 * Контент master-строки: рисует [MasterClientRow] для элемента с индексом `index`,
 * выделяя строку, id которой совпадает с [selectedId].
 */
internal class ClientsMasterPaneItemContent(
    private val items: List<ListItem>,
    private val visibleColumns: ImmutableList<ColumnSpec>,
    private val selectedId: Long?,
    private val onSelect: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, otherwise the list lookup throws.
        val item = items[index]
        // The null check means no row is highlighted when nothing is selected.
        MasterClientRow(
            item = item,
            visibleColumns = visibleColumns,
            isSelected = selectedId != null && selectedId == item.id,
            onClick = onSelect,
            modifier = Modifier.testTag(A11yId.ClientsList.row(index)),
        )
    }
}
