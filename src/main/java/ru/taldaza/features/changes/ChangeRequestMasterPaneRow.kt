/*
 * Renders one row of the change request master list by index. It marks the row selected when its
 * id equals selectedId and forwards clicks to onSelect.
 */
package ru.taldaza.features.changes

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import ru.taldaza.core.generated.A11yId
import ru.taldaza.domain.changerequest.ChangeRequestListItem

class ChangeRequestMasterPaneRow(
    private val items: List<ChangeRequestListItem>,
    private val selectedId: Long?,
    private val onSelect: (Long) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, since List.get throws for any index out of range.
        val item = this.items[index]
        MasterChangeRequestRow(
            item = item,
            isSelected = selectedId == item.id,
            onClick = onSelect,
            modifier = Modifier.testTag(A11yId.ChangeRequestList.row(index)),
        )
    }
}
