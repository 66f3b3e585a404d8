/*
 * Serializable settings holding two edit-prevention flags, one for unconfirmed and one for pharm
 * attributes unconfirmed, plus pharmAttrFields as a single string.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardChangeRequest(
    val preventEditIfUnconfirmed: Boolean,
    val preventEditIfPharmAttrUnconfirmed: Boolean,
    val pharmAttrFields: String
)
