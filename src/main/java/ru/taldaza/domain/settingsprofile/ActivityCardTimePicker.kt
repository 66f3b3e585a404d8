/*
 * Holds three Int fields, which kotlinx.serialization encodes under their property names.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardTimePicker(
    val visitKind: Int,
    val groupKind: Int,
    val othersKind: Int,
)
