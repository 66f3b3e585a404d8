package ru.taldaza.domain.companycard

/** Change-request kinds and their `crType` value. */
enum class CompanyChangeRequestKind(val crType: String) {
    /**
     * Renaming a constant does not change its crType string.
     */
    UPDATE("Update"),
    INSERT("Insert"),
    DELETE("Delete"),
}
