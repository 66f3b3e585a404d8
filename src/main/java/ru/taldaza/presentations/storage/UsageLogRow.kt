/*
 * Holds one usage-log row; isSent defaults to false when omitted.
 */
package ru.taldaza.presentations.storage

data class UsageLogRow(
    val number: Long,
    val createDate: String,
    val data: String,
    val isSent: Boolean = false,
)
