/*
 * Pairs a placeKey with the client row ids that belong to it.
 */
package ru.taldaza.domain.contactcard

data class ContactPlaceDelete(
    val placeKey: String,
    val clientRowIds: List<Long>
)
