/*
 * Names the four kinds of success banner a company card can show.
 */
package ru.taldaza.features.companies

enum class CompanyCardSuccessBanner {
    CHANGE_REQUEST,
    DIRECT_ONLY,
    CREATED,
    DELETED,
}
