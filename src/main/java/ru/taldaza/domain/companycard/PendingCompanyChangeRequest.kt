/*
 * Groups pending change items under one request id and kind.
 */
package ru.taldaza.domain.companycard

data class PendingCompanyChangeRequest(
    val requestId: Long,
    val kind: String,
    val items: List<PendingCompanyChangeItem>
)
