/*
 * A selectable person: id and name are required, and the work and contact details are nullable and
 * default to null.
 */
package ru.taldaza.domain.entity

data class ParticipantPersonOption(
    val id: Long,
    val name: String,
    val position: String? = null,
    val company: String? = null,
    val specialization: String? = null,
    val email: String? = null,
    val phone: String? = null
)
