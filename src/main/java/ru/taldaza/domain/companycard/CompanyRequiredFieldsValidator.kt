/*
 * Reports a field only when its flag is set and its draft value is empty; the six checks are
 * independent of each other.
 */
package ru.taldaza.domain.companycard

/** Collects required CompanyCard fields that are empty in a draft. */
object CompanyRequiredFieldsValidator {
    fun missing(
        draft: CompanyCardDraft,
        context: CompanyRequiredFieldsContext,
    ): Set<CompanyRequiredField> {
        // The linked set keeps the report order fixed: sub type, taxpayer number, street, house,
        // city, phone. An empty set means nothing is missing.
        val missing = linkedSetOf<CompanyRequiredField>()
        // Sub type is an id, so only null counts as missing.
        if (context.subTypeRequired && draft.companySubTypeId == null) {
            missing += CompanyRequiredField.SUB_TYPE
        }
        if (context.taxpayerNumberRequired && draft.taxpayerNumber.isBlank()) {
            missing += CompanyRequiredField.TAXPAYER_NUMBER
        }
        if (context.streetRequired && draft.street.isBlank()) {
            missing += CompanyRequiredField.STREET
        }
        if (context.houseRequired && draft.house.isBlank()) {
            missing += CompanyRequiredField.HOUSE
        }
        if (context.cityRequired && draft.city.isBlank()) {
            missing += CompanyRequiredField.CITY
        }
        if (context.phoneRequired && draft.phone.isBlank()) {
            missing += CompanyRequiredField.PHONE
        }
        return missing
    }

    /**
     * Null or whitespace-only text counts as empty, e.g. "  " for a required phone is reported as
     * missing.
     */
    private fun String?.isBlank(): Boolean = this == null || this.trim().isEmpty()
}
