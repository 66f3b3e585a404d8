/*
 * Carries eight String values, one per company card field; @Serializable lets
 * kotlinx.serialization encode and decode it.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardLabels(
    val subordination: String,
    val externalId: String,
    val taxpayerNumber: String,
    val classifierNumber: String,
    val legalEntity: String,
    val fax: String,
    val keyCompany: String,
    val closed: String,
)
