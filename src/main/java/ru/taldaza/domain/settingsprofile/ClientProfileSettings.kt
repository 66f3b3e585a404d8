/*
 * Groups seven required String values into one kotlinx.serialization data class.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any field is absent.
 */
@Serializable
data class ClientProfileSettings(
    val lblGenericRelationName: String,
    val lblOLName: String,
    val lblMotivationName: String,
    val lblStyleGodName: String,
    val lblAcademicStatusName: String,
    val lblAcademicDegreeName: String,
    val lblKeyRecommenderName: String
)
