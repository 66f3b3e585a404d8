/*
 * One changed field: its key with old and new values, both nullable.
 */
package ru.taldaza.features.contacts

data class ContactChangeModalRow(
    val field: String,
    val from: String?,
    val to: String?,
)
