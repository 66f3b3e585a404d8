package ru.taldaza.domain.contactcard

import ru.taldaza.domain.entity.ContactGender

/**
 * Исходное состояние карточки контакта для редактирования.
 */
data class ContactCardEditSource(
    val entryId: String,
    val contactId: Long?,
    val allClientRowIds: List<Long>,

    val lastName: String,
    val firstName: String,
    val middleName: String?,
    val gender: ContactGender?,
    val birthday: Long?,

    val officeNumber: String?,
    val workPhone: String?,
    val cellPhone: String?,
    val homePhone: String?,
    val workEmail: String?,
    val homeEmail: String?,

    val notes: String?,
    val motivation: String?,

    val ol: Long?,
    val academicDegreeId: Long?,
    val academicDegreeName: String?,
    val academicStatusId: Long?,
    val academicStatusName: String?,
    val isKeyRecommender: Boolean,
    val isTarget: Boolean,

    val places: List<ContactPlaceSource>
)
