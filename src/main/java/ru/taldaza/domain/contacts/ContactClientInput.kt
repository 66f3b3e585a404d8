/*
 * Carries one contact record's names, phones, emails, category and status flags as a flat
 * immutable value.
 */
package ru.taldaza.domain.contacts

data class ContactClientInput(
    val id: Long,
    val contactId: Long?,
    val companyId: Long?,
    val lastName: String?,
    val firstName: String?,
    val middleName: String?,
    val workPhone: String?,
    val cellPhone: String?,
    val homeEmail: String?,
    val workEmail: String?,
    val clientTypeName: String?,
    val specializationName: String?,
    val potentialCategoryId: Long?,
    val isDeleted: Boolean,
    val isDeletedByOtherSide: Boolean,
    val isShown: Boolean,
    val sex: Int?,
    val officeNumber: String?,
    val ol: Int?,
    val motivation: String?,
    val notes: String?,
    val isKeyRecommender: Boolean,
    val academicDegreeId: Long?,
    val academicStatusId: Long?,
    val birthday: Long?
) {
    /**
     * Live needs all three: not deleted here, not deleted by the other side, and shown; any single
     * flag flipping yields false.
     */
    fun isLive() = !isDeleted && !isDeletedByOtherSide && isShown
}
