package ru.taldaza.data.sync

/**
 * The observed seed, once read back. [companyId] may be NULL.
 */
data class SeededActivity(
    val marker: String,
    val id: Long,
    val activityTypeId: Long,
    val companyId: Long?,
    val uniqueId: String,
)
