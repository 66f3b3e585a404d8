/*
 * Holds two serializable string lists, lockedFields and lockedSegues.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Neither property has a default, so decoding fails when either key is missing.
 */
@Serializable
data class ClientCardDatabase(
        val lockedFields: List<String>,
        val lockedSegues: List<String>
)
