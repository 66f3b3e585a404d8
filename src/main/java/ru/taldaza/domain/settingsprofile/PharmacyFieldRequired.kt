/*
 * Carries one Boolean flag, required, which kotlinx.serialization encodes; data-class equality
 * compares only that flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
public data class PharmacyFieldRequired(
    val required: Boolean,
)
