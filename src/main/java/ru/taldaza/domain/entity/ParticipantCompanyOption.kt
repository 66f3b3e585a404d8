/*
 * A selectable company: id and name are required, and the other details are nullable and default
 * to null.
 */
package ru.taldaza.domain.entity

data class ParticipantCompanyOption(
    val id: Long,
    val name: String,
    val companyTypeName: String? = null,
    val city: String? = null,
    val address: String? = null
)
