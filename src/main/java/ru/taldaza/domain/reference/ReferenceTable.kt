package ru.taldaza.domain.reference

/** Reference tables that provide options. */
enum class ReferenceTable {
    /**
     * Each value selects one option table in ReferenceRepository calls.
     */
    REGION,
    CLIENT_TYPE,
    CLIENT_SPECIALIZATION,
    CLIENT_POTENTIAL_CATEGORY,
    COMPANY_TYPE,
    COMPANY_SUB_TYPE,
}
