/*
 * Lists the four company card tabs; being internal, it is visible only within this module.
 */
package ru.taldaza.features.companies

internal enum class CompanyCardTab {
    INFO,
    STAFF,
    INTERACTION,
    NOTES,
}
