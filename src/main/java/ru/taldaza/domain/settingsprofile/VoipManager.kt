/*
 * Serializable record of four required strings, where lfm is encoded and decoded under the key
 * LFM.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VoipManager(
    @SerialName("LFM")
    val lfm: String,
    val email: String,
    val cellphone: String,
    val kind: String
)
