/*
 * Pairs an entry id with its column values, keyed by alias, each possibly null.
 */
package ru.taldaza.domain.entity

data class ContactListItem(
    val entryId: String,
    val values: Map<String, String?>,
)
