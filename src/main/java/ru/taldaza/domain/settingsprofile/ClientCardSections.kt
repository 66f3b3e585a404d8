/*
 * Six boolean switches for client card sections; kotlinx.serialization decoding requires every
 * field, since none has a default.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ClientCardSections(
    val profile: Boolean,
    val contactsHidden: Boolean,
    val personalDataHidden: Boolean,
    val paperFormHidden: Boolean,
    val active: Boolean,
    val newClients: Boolean,
)
