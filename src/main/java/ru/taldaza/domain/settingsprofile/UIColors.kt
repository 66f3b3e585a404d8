/*
 * Serializable data class pairing a list of color entries with a mapping string.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class UIColors(
    val listColorScheme: List<UIListColorEntry>,
    val mappingAttribute: String
)
