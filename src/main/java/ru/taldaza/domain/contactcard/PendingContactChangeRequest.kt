/*
 * Groups pending change items under one request id and a kind string.
 */
package ru.taldaza.domain.contactcard

data class PendingContactChangeRequest(
    val requestId: Long,
    val kind: String,
    val items: List<PendingContactChangeItem>
)
