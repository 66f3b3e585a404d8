package ru.taldaza.domain.contactcard

/**
 * Готовая к записи строка place-уровня (без `id`).
 * Одна строка на place со всеми её специализациями ([specializations]).
 *
 * @property companyId id контрагента либо `null`.
 * @property companyName денорм-имя контрагента.
 * @property specializations специализации строки.
 * @property changeRequestItems элементы заявки на изменение для этой строки.
 */
data class ContactPlaceInsert(
    val placeKey: String,
    val companyId: Long?,
    val companyName: String?,
    val clientTypeId: Long?,
    val clientTypeName: String?,
    val specializations: List<ContactInsertSpec>,
    val isPrimary: Boolean,
    val changeRequestItems: List<ContactChangeRequestItem>,
)
