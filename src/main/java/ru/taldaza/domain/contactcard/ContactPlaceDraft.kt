/*
 * Mutable editing copy of a contact place: every property is a var, and the isNew and isRemoved
 * flags hold state the source place does not carry.
 */
package ru.taldaza.domain.contactcard

data class ContactPlaceDraft(
    var placeKey: String,
    var existingClientRowIds: List<Long>,
    var companyId: Long?,
    var companyName: String?,
    var clientTypeId: Long?,
    var clientTypeName: String?,
    var specs: List<ContactSpecDraft>,
    var isPrimary: Boolean,
    var isNew: Boolean,
    var isRemoved: Boolean,
) {
    companion object {
        /**
         * Copies a source place, turning each spec into a ContactSpecDraft from its row id,
         * specialization id and name; results start neither new nor removed.
         */
        fun from(place: ContactPlaceSource): ContactPlaceDraft = ContactPlaceDraft(
            placeKey = place.placeKey,
            existingClientRowIds = place.clientRowIds,
            companyId = place.companyId,
            companyName = place.companyName,
            clientTypeId = place.clientTypeId,
            clientTypeName = place.clientTypeName,
            specs = place.specs.map { ContactSpecDraft(it.clientRowId, it.specializationId, it.name) },
            isPrimary = place.isPrimary,
            isNew = false,
            isRemoved = false,
        )
    }
}
