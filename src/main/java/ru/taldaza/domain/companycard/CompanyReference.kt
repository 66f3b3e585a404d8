package ru.taldaza.domain.companycard

/** A resolved name-to-id reference. */
data class CompanyReference(
    val id: Long,
    val name: String,
)
