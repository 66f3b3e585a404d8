package ru.taldaza.domain.entity

/**
 * Черновик привязки компании (и города/адреса) к конференции.
 */
data class ConferenceCompanyDraft(
    val conferenceID: Long,
    val companyID: Long? = null,
    val company: String? = null,
    val city: String? = null,
    val address: String? = null
)
