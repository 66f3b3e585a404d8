/*
 * Pairs one client id with one activity id.
 */
package ru.taldaza.domain.contacts

data class ContactActivityLinkInput(
    val clientId: Long,
    val activityId: Long
)
