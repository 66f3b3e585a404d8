/*
 * Wraps one list of available type strings for kotlinx serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class PharmacyTypes(val available: List<String>)
