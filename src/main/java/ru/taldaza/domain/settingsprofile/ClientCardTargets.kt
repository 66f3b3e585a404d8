/*
 * Serializable settings value pairing a list of strings with one integer.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ClientCardTargets(
    val lpuList: List<String>,
    val exTargetTime: Int
)
