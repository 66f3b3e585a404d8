/*
 * Every field is nullable and defaults to null, so a draft can hold any subset of them.
 */
package ru.taldaza.domain.entity

data class PersonDraft(
    val id: Long? = null,
    val name: String? = null,
    val specialization: String? = null,
    val customData: String? = null
)
