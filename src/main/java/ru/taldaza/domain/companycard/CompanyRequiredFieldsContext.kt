/*
 * Turns the required flags of the CompanyCard field settings into plain booleans, including the
 * three nested under address. CompanyRequiredFieldsValidator can then check a draft without
 * reading the settings objects.
 */
package ru.taldaza.domain.companycard

import ru.taldaza.domain.settingsprofile.CompanyCardFields

data class CompanyRequiredFieldsContext(
    val subTypeRequired: Boolean,
    val taxpayerNumberRequired: Boolean,
    val streetRequired: Boolean,
    val houseRequired: Boolean,
    val cityRequired: Boolean,
    val phoneRequired: Boolean,
) {
    companion object {
        fun from(fields: CompanyCardFields): CompanyRequiredFieldsContext = CompanyRequiredFieldsContext(
            subTypeRequired = fields.subType.required,
            taxpayerNumberRequired = fields.taxpayerNumber.required,
            streetRequired = fields.address.street.required,
            houseRequired = fields.address.house.required,
            cityRequired = fields.address.city.required,
            phoneRequired = fields.phone.required,
        )
    }
}
