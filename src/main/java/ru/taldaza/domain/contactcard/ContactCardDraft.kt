/*
 * Holds an editable, mutable draft of a contact card, created either from a ContactCardEditSource
 * or blank. Removed places stay in the places list with a flag, and livePlaces filters them out on
 * read. The companion object holds the factory functions and two numeric limits.
 */
package ru.taldaza.domain.contactcard

import ru.taldaza.domain.entity.ContactGender

/**
 * Every field is a var, so edits change the draft in place. The data class equals compares all
 * fields, including places. copy() is shallow, so a copied draft shares the same places list and
 * place objects.
 */
data class ContactCardDraft(
    var lastName: String,
    var firstName: String,
    var middleName: String?,
    var gender: ContactGender?,
    var birthday: Long?,
    var officeNumber: String?,
    var workPhone: String?,
    var cellPhone: String?,
    var homePhone: String?,
    var workEmail: String?,
    var homeEmail: String?,
    var notes: String?,
    var motivation: String?,
    var ol: Long?,
    var academicDegreeId: Long?,
    var academicDegreeName: String?,
    var academicStatusId: Long?,
    var academicStatusName: String?,
    var isKeyRecommender: Boolean,
    var isTarget: Boolean,
    var places: List<ContactPlaceDraft>,
) {
    /**
     * Builds a new filtered list on every read, keeping the original order. For example, three
     * places with one marked removed yield two.
     */
    val livePlaces: List<ContactPlaceDraft>
        get() = places.filterNot { it.isRemoved }

    companion object {
        const val MAX_PLACES = 5
        const val MAX_SPECIALIZATIONS_PER_PLACE = 3

        /**
         * Copies each field one to one. Places are converted in order into a new list of
         * ContactPlaceDraft objects.
         */
        fun from(source: ContactCardEditSource): ContactCardDraft =
            ContactCardDraft(
                lastName = source.lastName,
                firstName = source.firstName,
                middleName = source.middleName,
                gender = source.gender,
                birthday = source.birthday,
                officeNumber = source.officeNumber,
                workPhone = source.workPhone,
                cellPhone = source.cellPhone,
                homePhone = source.homePhone,
                workEmail = source.workEmail,
                homeEmail = source.homeEmail,
                notes = source.notes,
                motivation = source.motivation,
                ol = source.ol,
                academicDegreeId = source.academicDegreeId,
                academicDegreeName = source.academicDegreeName,
                academicStatusId = source.academicStatusId,
                academicStatusName = source.academicStatusName,
                isKeyRecommender = source.isKeyRecommender,
                isTarget = source.isTarget,
                places = source.places.map { ContactPlaceDraft.from(it) },
            )

        /**
         * lastName and firstName are non-null, so they start as empty strings. The optional fields
         * start as null, both flags as false, and places as empty.
         */
        fun empty(): ContactCardDraft =
            ContactCardDraft(
                lastName = "",
                firstName = "",
                middleName = null,
                gender = null,
                birthday = null,
                officeNumber = null,
                workPhone = null,
                cellPhone = null,
                homePhone = null,
                workEmail = null,
                homeEmail = null,
                notes = null,
                motivation = null,
                ol = null,
                academicDegreeId = null,
                academicDegreeName = null,
                academicStatusId = null,
                academicStatusName = null,
                isKeyRecommender = false,
                isTarget = false,
                places = emptyList(),
            )
    }
}
