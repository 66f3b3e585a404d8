package ru.taldaza.domain.contactcard

/**
 * Исходный place-level контакта: строки place с общим `place_key`
 * и список его специализаций [specs].
 *
 * @property placeKey ключ place.
 * @property clientRowIds `id` строк place.
 * @property companyId id контрагента.
 * @property companyName денорм-имя контрагента.
 * @property clientTypeId тип места.
 * @property clientTypeName денорм-имя типа.
 * @property specs специализации места.
 * @property isPrimary основное место.
 */
data class ContactPlaceSource(
    val placeKey: String,
    val clientRowIds: List<Long>,
    val companyId: Long?,
    val companyName: String?,
    val clientTypeId: Long?,
    val clientTypeName: String?,
    val specs: List<ContactSpecSource>,
    val isPrimary: Boolean,
)
