/*
 * Serializable value holding one required string template for the online page.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class VoipMailingsChannel(
    val onlinePageTemplate: String
)
