/*
 * Message counters are held as strings, and syncType defaults to "Async".
 */
package ru.taldaza.sync.codec

data class SyncMessage(
    val currNumber: String,
    val lastSuccessNumber: String,
    val lastPreSuccessNumber: String,
    val syncType: String = "Async",
)
