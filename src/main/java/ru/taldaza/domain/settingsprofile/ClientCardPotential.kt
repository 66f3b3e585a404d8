/*
 * Serializable potential settings: a label, potentials keyed by nosology string, an integer
 * default, and a discussion-editability flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ClientCardPotential(
    val label: String,
    val byNosology: Map<String, ClientNosologyPotential>,
    val byNosologyDefault: Int,
    val editableInDiscussions: Boolean,
)
