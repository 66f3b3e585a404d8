/*
 * Renders one lazy-list item of the dynamics grid, choosing a brand header or a SKU row from the
 * row's kind.
 */
package ru.taldaza.features.companies

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsColumn
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsRow
import ru.taldaza.uikit.theme.WBPalette

@Composable private fun LazyItemScope.dynamicsItemContent(
    index: Int,
    items: List<PharmacyDynamicsRow>,
    columns: List<PharmacyDynamicsColumn>,
    palette: WBPalette,
) {
    // The index must lie within items, or this throws.
    val row = items[index]
    when (row.kind) {
        // Brand headers receive only the column count, not the columns themselves.
        PharmacyDynamicsRow.Kind.BRAND -> BrandHeaderRow(row, columns.size, palette)
        PharmacyDynamicsRow.Kind.SKU -> SkuRow(row, columns, palette)
    }
}
