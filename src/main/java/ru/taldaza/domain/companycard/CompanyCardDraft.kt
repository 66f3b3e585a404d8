/*
 * Keeps a mutable copy of company card data that callers can change field by field, since every
 * property is a var. The companion gives two starting points: a copy of an existing CompanyCard or
 * a blank draft. Paired id and name fields (type, subtype, region, subordination, potential) are
 * separate vars, so setting one does not update the other; callers must keep each pair in step.
 */
package ru.taldaza.domain.companycard

/**
 * Изменяемая черновая версия карточки компании.
 */
data class CompanyCardDraft(
    var name: String,
    var companyTypeId: Long?,
    var companyTypeName: String?,
    var companySubTypeId: Long?,
    var companySubTypeName: String?,
    var regionId: Long?,
    var regionName: String?,
    var externalId: String?,
    var isKeyCompany: Boolean,
    var taxpayerNumber: String?,
    var classifierNumber: String?,
    var legalEntity: String?,
    var subordinationId: Long?,
    var subordinationName: String?,
    var potentialId: Long?,
    var potentialName: String?,
    var pharmacyCategory: String?,
    var numberOfBeds: Long?,
    var phone: String?,
    var email: String?,
    var workingHours: String?,
    var notes: String?,
    var city: String?,
    var street: String?,
    var house: String?,
    var building: String?,
    var subBuilding: String?,
    var latitude: Double?,
    var longitude: Double?,
) {
    /**
     * Both factories build a new instance on each call, so separate drafts never share one object.
     */
    companion object {

        /**
         * Each draft property is filled from the card property of the same name, so the draft
         * starts out equal to the card. Reassigning a draft field later changes only the draft and
         * leaves the card untouched. As a data class, the draft can be compared with equals
         * against a fresh from(card) to tell whether anything was edited.
         */
        fun from(card: CompanyCard) = CompanyCardDraft(
            name = card.name,
            companyTypeId = card.companyTypeId,
            companyTypeName = card.companyTypeName,
            companySubTypeId = card.companySubTypeId,
            companySubTypeName = card.companySubTypeName,
            regionId = card.regionId,
            regionName = card.regionName,
            externalId = card.externalId,
            isKeyCompany = card.isKeyCompany,
            taxpayerNumber = card.taxpayerNumber,
            classifierNumber = card.classifierNumber,
            legalEntity = card.legalEntity,
            subordinationId = card.subordinationId,
            subordinationName = card.subordinationName,
            potentialId = card.potentialId,
            potentialName = card.potentialName,
            pharmacyCategory = card.pharmacyCategory,
            numberOfBeds = card.numberOfBeds,
            phone = card.phone,
            email = card.email,
            workingHours = card.workingHours,
            notes = card.notes,
            city = card.city,
            street = card.street,
            house = card.house,
            building = card.building,
            subBuilding = card.subBuilding,
            latitude = card.latitude,
            longitude = card.longitude,
        )

        /**
         * A blank draft has name set to an empty string because name is non-nullable, and
         * isKeyCompany is false for the same reason. Every other field is null.
         */
        fun empty() = CompanyCardDraft(
            name = "",
            companyTypeId = null,
            companyTypeName = null,
            companySubTypeId = null,
            companySubTypeName = null,
            regionId = null,
            regionName = null,
            externalId = null,
            isKeyCompany = false,
            taxpayerNumber = null,
            classifierNumber = null,
            legalEntity = null,
            subordinationId = null,
            subordinationName = null,
            potentialId = null,
            potentialName = null,
            pharmacyCategory = null,
            numberOfBeds = null,
            phone = null,
            email = null,
            workingHours = null,
            notes = null,
            city = null,
            street = null,
            house = null,
            building = null,
            subBuilding = null,
            latitude = null,
            longitude = null,
        )
    }
}
