/*
 * Serializable pairing of a mapping tag with its regular and selected UIListColorState values.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
public data class UIListColorEntry(
    val mappingTag: String,
    val regular: UIListColorState,
    val selected: UIListColorState
)
