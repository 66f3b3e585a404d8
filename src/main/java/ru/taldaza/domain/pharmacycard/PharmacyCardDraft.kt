package ru.taldaza.domain.pharmacycard

import java.math.BigDecimal
import ru.taldaza.domain.settingsprofile.PharmacyContractConfig

/** Редактируемый черновик карточки аптеки: строки + поведение пикеров. */
data class PharmacyCardDraft(val rows: List<PharmacyDraftRow>) {

    /** Новый черновик с int-значением поля [field] для позиции [row]. */
    fun setInt(field: PharmacyIntField, row: Long, value: Int?): PharmacyCardDraft = mutate(row) {
        when (field) {
            // Entering a showcase or stock value also marks the item in stock; ORDER leaves
            // isInStock as it was.
            PharmacyIntField.SHOW_CASE -> it.copy(isInStock = true, showCaseValue = value, isDirty = true)
            PharmacyIntField.STOCK -> it.copy(isInStock = true, stockValue = value, isDirty = true)
            PharmacyIntField.ORDER -> it.copy(salesValue = value, isDirty = true)
        }
    }

    /** Новый черновик с ценой позиции [row] = [value] (null = цена не задана). */
    fun setPrice(row: Long, value: BigDecimal?): PharmacyCardDraft = mutate(row) {
        it.copy(priceValue = value, isDirty = true)
    }

    /** Новый черновик с переключённым чекбоксом [field] позиции [row]. */
    fun toggle(field: PharmacyBoolField, row: Long): PharmacyCardDraft = mutate(row) {
        when (field) {
            // Toggling only flips the flag; entered values stay as they are.
            PharmacyBoolField.IN_STOCK -> it.copy(isInStock = !it.isInStock, isDirty = true)
            PharmacyBoolField.PRICE_OK -> it.copy(isPriceOk = !it.isPriceOk, isDirty = true)
            PharmacyBoolField.ACTION -> it.copy(isAction = !it.isAction, isDirty = true)
        }
    }

    /** Изменённые (грязные) строки черновика. */
    val changedRows: List<PharmacyDraftRow>
        get() = rows.filter { it.isDirty }

    /** "n из m": "n" = [rows].count { isInStock }, "m" = [rows].size.
     *  Null — если в контракте нет колонки IsInStock. */
    fun inStockSummary(config: PharmacyContractConfig): Pair<Int, Int>? {
        val hasCheckbox = PharmacyColumnResolver.columns(config.items).any {
            it.kind == "IsInStock"
        }
        // Example: 3 of 5 rows in stock gives (3, 5).
        return if (hasCheckbox) (rows.count { it.isInStock } to rows.size) else null
    }

    /** Ошибки валидации перед записью. */
    fun validate(config: PharmacyContractConfig, orderRequired: Boolean): List<PharmacyValidationError> {
        // Rows are checked only when the caller requires an order and the contract's isRequired is
        // exactly 1.
        if (!orderRequired || config.isRequired != 1) return emptyList()
        val columns = PharmacyColumnResolver.columns(config.items)
        val orderVisible = columns.any { it.kind == "OrderValue" }
        val priceVisible = columns.any { it.kind == "ActualPrice" }
        return buildList {
            // Only dirty rows are checked, so untouched empty rows pass; one row can yield both
            // errors.
            changedRows.forEach { row ->
                if (orderVisible && row.salesValue == null) add(PharmacyValidationError.OrderRequired(row.skuID))
                if (priceVisible && row.priceValue == null) add(PharmacyValidationError.PriceRequired(row.skuID))
            }
        }
    }

    /**
     * Every row with that skuID is transformed; an unknown id yields an equal draft.
     */
    private fun mutate(row: Long, transform: (PharmacyDraftRow) -> PharmacyDraftRow): PharmacyCardDraft =
        copy(rows = rows.map { if (it.skuID == row) transform(it) else it })
}
