/*
 * Links an id to a company name, with companyID allowed to be null.
 */
package ru.taldaza.domain.entity

data class SavedConferenceCompany(
    val id: Long,
    val companyID: Long?,
    val company: String,
)
