/*
 * Serializable holder of three string labels: turnover, cluster and inviteToPharm.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyLabels(
    val turnover: String,
    val cluster: String,
    val inviteToPharm: String
)
