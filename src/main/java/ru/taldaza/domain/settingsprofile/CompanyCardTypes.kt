/*
 * Holds profile settings as string lists under fixed keys, plus one string, one raw JSON element
 * and a string-to-string map, serialized with kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * No property has a default, so decoding throws when any key is absent; customTypeConfig keeps
 * whatever JSON shape arrives, unparsed.
 */
@Serializable
data class CompanyCardTypes(
    val hospital: List<String>,
    val distributor: List<String>,
    val lpu: List<String>,
    val department: List<String>,
    val kafedra: List<String>,
    val forSubordination: List<String>,
    val forSSData: List<String>,
    val forSpecialists: List<String>,
    val forFinp: List<String>,
    val forPharmacyCard: List<String>,
    val forDevice: List<String>,
    val forShowingCategoryField: List<String>,
    val forParticipants: List<String>,
    val forDisableNameChange: List<String>,
    val forDisableAddressChange: List<String>,
    val mobilePharmacist: List<String>,
    val interactionMapEnabled: List<String>,
    val mapPharmacyTypeIds: String,
    val customTypeConfig: JsonElement,
    val eventsByType: Map<String, String>,
)
