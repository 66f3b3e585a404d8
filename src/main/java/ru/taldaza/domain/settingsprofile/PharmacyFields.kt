package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Настройки полей аптеки.
 */
@Serializable
data class PharmacyFields(
    /** Категория. */
    val category: PharmacyCategory,
    /** Сеть. */
    val network: PharmacyNetwork,
    /** Вид. */
    val kind: PharmacyAvailable,
    /** Муниципальная. */
    val municipal: PharmacyAvailable,
    /** Возмещение. */
    val reimbursement: PharmacyAvailable,
    /** Пользовательские данные 1. */
    val customData1: PharmacyAvailable,
    /** Пользовательские данные 2. */
    val customData2: PharmacyAvailable,
    /** AST-расширение. */
    val astExtension: PharmacyAvailable,
    /** Закупка. */
    val purchase: PharmacyAvailable,
    /** Поле контракта. */
    val contract: PharmacyContractField,
    /** Поле заказа. */
    val order: PharmacyFieldRequired,
)
