/*
 * Serializable discussion settings holding one list of connection link type strings,
 * hideConnectionLinkTypes.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class DiscussionUI(
    val hideConnectionLinkTypes: List<String>,
)
