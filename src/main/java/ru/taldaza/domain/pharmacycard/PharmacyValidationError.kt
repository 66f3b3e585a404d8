package ru.taldaza.domain.pharmacycard

/**
 * Причина, по которой сохранение заблокировано валидацией; несёт ID проблемной строки.
 */
sealed interface PharmacyValidationError {
    /**
     * Both cases carry only the SKU ID of the blocked row.
     */
    data class OrderRequired(val skuID: Long) : PharmacyValidationError
    data class PriceRequired(val skuID: Long) : PharmacyValidationError
}
