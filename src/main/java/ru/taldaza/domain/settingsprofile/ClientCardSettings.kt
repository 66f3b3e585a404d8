/*
 * Holds a client card's settings as one serializable record: nested setting groups, two flags, a
 * string list and two raw JSON configs.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No property has a default, so decoding needs every key present; the JsonElement fields keep
 * their JSON undecoded.
 */
@Serializable
data class ClientCardSettings(
    val actions: ClientCardActions,
    val sections: ClientCardSections,
    val fields: ClientCardFields,
    val categorization: ClientCardCategorization,
    val sorting: ClientCardSorting,
    val potential: ClientCardPotential,
    val targets: ClientCardTargets,
    val database: ClientCardDatabase,
    val search: ClientCardSearch,
    val filter: ClientCardFilter,
    val creation: ClientCardCreation,
    val changeRequest: ClientCardChangeRequest,
    val targetYesNoConfig: JsonElement,
    val clientsDropDownButtonEnabled: Boolean,
    val axxSpecs: List<String>,
    val ratingsConfig: JsonElement,
    val refreshActivatesTab: Boolean
)
