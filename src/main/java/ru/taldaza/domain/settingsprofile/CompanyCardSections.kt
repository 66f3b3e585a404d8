/*
 * Immutable serializable company card section settings; no property has a default, so decoding
 * needs every field present.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardSections(
    val commentAvailable: Boolean,
    val shiftsAvailable: Boolean,
    val specialistsKind: Int,
    val hospitalSectionRows: String,
    val videoAvailable: Boolean,
)
