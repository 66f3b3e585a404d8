/*
 * Links a contact to a company; the link is live only while active and undeleted on both sides.
 */
package ru.taldaza.domain.contacts

data class ContactPrimaryCompanyInput(
    val contactId: Long,
    val companyId: Long,
    val isActive: Boolean,
    val isDeleted: Boolean,
    val isDeletedByOtherSide: Boolean
) {
    fun isLive() = isActive && !isDeleted && !isDeletedByOtherSide
}
