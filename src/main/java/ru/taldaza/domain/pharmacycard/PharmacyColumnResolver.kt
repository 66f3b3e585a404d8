package ru.taldaza.domain.pharmacycard

import ru.taldaza.domain.settingsprofile.PharmacyContractColumn

/**
 * Фильтрация колонок контракта: первой идёт колонка `Name` (первая найденная или пустая по умолчанию),
 * за ней известные kind'ы в исходном порядке. Неизвестные kind — скрыты молча.
 */
internal object PharmacyColumnResolver {

    fun columns(items: List<PharmacyContractColumn>): List<PharmacyColumn> {
        var nameColumn: PharmacyColumn? = null
        // The filter sets nameColumn as a side effect, so it is filled only once toList() runs the
        // lazy sequence.
        val others = items.asSequence().mapNotNull { item ->
            val kind = kindOf(item.kind) ?: return@mapNotNull null
            PharmacyColumn(item.kind, item.title, kind)
        }.filter { column ->
            if (column.kind == "Name") {
                // Only the first Name column is kept; later ones are dropped.
                if (nameColumn == null) nameColumn = column
                false
            } else true
        }.toList()
        // The result always starts with a Name column, so it is never empty.
        val name = nameColumn ?: PharmacyColumn("Name", "", PharmacyInputKind.TEXT)
        return listOf(name) + others
    }

    /** kind → способ ввода, либо null, если колонка неизвестна и скрыта. */
    private fun kindOf(kind: String): PharmacyInputKind? = when (kind) {
        "IsInStock", "IsAction", "IsPriceOk" -> PharmacyInputKind.CHECKBOX
        "StockValue", "OrderValue", "ShowCaseValue" -> PharmacyInputKind.INT_FIELD
        "ActualPrice" -> PharmacyInputKind.DECIMAL_FIELD
        "IsPrevActivityInStock" -> PharmacyInputKind.PREV_IN_STOCK
        "StockValuePrev", "OrderValuePrev" -> PharmacyInputKind.PREV_INT
        "Name" -> PharmacyInputKind.TEXT
        else -> null
    }
}
