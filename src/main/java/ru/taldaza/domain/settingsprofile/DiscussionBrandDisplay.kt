/*
 * Serializable value holding one string, mainCellType; kotlinx.serialization generates its encoder
 * and decoder.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class DiscussionBrandDisplay(
    val mainCellType: String,
)
