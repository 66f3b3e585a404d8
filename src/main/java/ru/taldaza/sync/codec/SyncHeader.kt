/*
 * Header field values for the envelope; only the app version, OS version, device model and source
 * lack defaults.
 */
package ru.taldaza.sync.codec

data class SyncHeader(
    val verDTD: String = "1.1",
    val sessionID: String = "1",
    val versionNumber: String = "1.0",
    val appVersionNumber: String,
    val osVersionNumber: String,
    val deviceModel: String,
    val source: String,
    val target: String = "localhost",
)
