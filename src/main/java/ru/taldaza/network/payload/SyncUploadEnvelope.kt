package ru.taldaza.network.payload

/**
 * Built by encodeUpload. Both fields are Base64 text.
 */
data class SyncUploadEnvelope(
    /** Base64 от ZIP-тела. */
    val dataBase64: String,

    /** Base64 хеш-поля. */
    val hashBase64: String,
)
