/*
 * Serializable flags that switch off the add, delete and edit client card actions.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ClientCardActions(
    val addDisabled: Boolean,
    val deleteDisabled: Boolean,
    val editDisabled: Boolean,
)
