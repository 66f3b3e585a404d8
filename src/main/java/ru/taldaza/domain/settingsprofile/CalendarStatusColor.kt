/*
 * Background, text and border colours for one status, read and written under the capitalised JSON
 * keys Background, Text and Border.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CalendarStatusColor(
    @SerialName("Background") val background: String,
    @SerialName("Text") val text: String,
    @SerialName("Border") val border: String,
)
