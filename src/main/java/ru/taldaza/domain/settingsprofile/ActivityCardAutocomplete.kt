/*
 * Serializable holder pairing a string list with an integer; both have no defaults, so decoding
 * requires them.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable data class ActivityCardAutocomplete(val types: List<String>, val days: Int)
