/*
 * Serializable single-flag record; newResultsEnabled has no default, so decoding requires it.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ExternalIspos(
	val newResultsEnabled: Boolean
)
