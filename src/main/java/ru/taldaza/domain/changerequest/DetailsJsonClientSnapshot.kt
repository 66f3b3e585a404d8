package ru.taldaza.domain.changerequest

/**
 * Snapshot данных заявки на редактирование клиента (в JSON details_json).
 */
data class DetailsJsonClientSnapshot(
    val objectId: Long?,
    val firstName: String,
    val lastName: String,
    val middleName: String?,
    val companyId: Long?,
    val companyName: String?,
    val specializationId: Long?,
    val specializationName: String?,
    val clientTypeId: Long?,
    val phone: String?,
    val email: String?,
    val workPhone: String?,
    val homePhone: String?,
    val homeEmail: String?,
    val birthday: String?
)
