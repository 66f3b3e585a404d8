/*
 * Combines a total count with optional last and next activity references.
 */
package ru.taldaza.domain.entity

data class ContactActivityStats(
    val total: Int,
    val last: ContactActivityRef?,
    val next: ContactActivityRef?
)
