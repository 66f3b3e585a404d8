/*
 * Immutable record of six boolean flags and one string list; kotlinx.serialization generates its
 * serializer, using the property names as keys.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ContactSpecialization(
    val groupedSectionAvailable: Boolean,
    val fkEnabled: Boolean,
    val flagsEnabled: Boolean,
    val selectedRequiredForMbFlag: Boolean,
    val cannotSaveSpecList: List<String>,
    val scheduleFieldHidden: Boolean,
    val categoryFieldHiddenInPlaceOfWork: Boolean
)
