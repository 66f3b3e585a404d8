/*
 * Holds a person's details for one conference; only conferenceID is required, and the rest default
 * to null, or false for isLector.
 */
package ru.taldaza.domain.entity

data class ConferencePersonDraft(
    val conferenceID: Long,
    val clientID: Long? = null,
    val isLector: Boolean = false,
    val name: String? = null,
    val position: String? = null,
    val company: String? = null,
    val specialization: String? = null,
    val email: String? = null,
    val phone: String? = null,
    val customData: String? = null
)
