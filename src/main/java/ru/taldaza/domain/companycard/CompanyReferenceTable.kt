package ru.taldaza.domain.companycard

/** Reference datasets used by CompanyCard. */
enum class CompanyReferenceTable {
    COMPANY_TYPE,
    COMPANY_SUB_TYPE,
    SUBORDINATION,
    POTENTIAL,
    REGION,
}
