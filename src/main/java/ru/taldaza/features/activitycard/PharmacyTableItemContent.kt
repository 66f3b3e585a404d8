/*
 * Renders the lazy-list entry at an index, using the list, view model and state captured at
 * construction: a brand header gets totalWidth, and an SKU row gets the view model and state along
 * with its draft row.
 */
package ru.taldaza.features.activitycard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp

internal class PharmacyTableItemContent(
    private val items: List<PharmacyTableItem>,
    private val totalWidth: Dp,
    private val vm: PharmacyCardViewModel,
    private val state: PharmacyCardUiState,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        when (val item = items[i]) {
            is PharmacyTableItem.BrandHeader -> BrandHeaderRow(item, totalWidth)
            is PharmacyTableItem.SkuRow ->
                SkuTableRow(vm, state, item.row)
        }
    }
}
