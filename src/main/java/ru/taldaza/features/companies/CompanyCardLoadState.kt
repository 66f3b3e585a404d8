/*
 * Lists the four load outcomes of a company card: pending, loaded, missing, failed.
 */
package ru.taldaza.features.companies

enum class CompanyCardLoadState {
    LOADING,
    SUCCESS,
    NOT_FOUND,
    ERROR,
}
