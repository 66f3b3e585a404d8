/*
 * Carries one sync session's start date, file count, size, error and deployed flags.
 */
package ru.taldaza.presentations.storage

data class SyncSessionRow(
    val id: Long,
    val beginDate: String?,
    val fileCount: Int,
    val size: Long,
    val hasError: Boolean,
    val isDeployed: Boolean,
)
