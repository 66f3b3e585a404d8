package ru.taldaza.domain.companycard

/** CompanyCard fields that can be marked as required. */
enum class CompanyRequiredField(val key: String) {
    SUB_TYPE("subType"),
    TAXPAYER_NUMBER("taxpayerNumber"),
    STREET("street"),
    HOUSE("house"),
    CITY("city"),
    PHONE("phone"),
}
