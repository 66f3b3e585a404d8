/*
 * Serializable value holder carrying one string, with equality and copy generated by the data
 * class.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable data class ActivityCardAgreements(val fieldNames: String)
