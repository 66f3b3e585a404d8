package ru.taldaza.supportreport.internal

import android.util.Base64

/**
 * Key and IV bytes, decoded lazily from their Base64 form.
 */
internal object SignatureKeyMaterial {

    const val KEY_BASE64: String = "REPLACE_WITH_BASE64_KEY"
    const val IV_BASE64: String = "REPLACE_WITH_BASE64_IV"

    /** System properties that supply the Base64 key and IV; the constants above are the fallback. */
    const val KEY_PROPERTY: String = "ru.taldaza.support.signatureKey"
    const val IV_PROPERTY: String = "ru.taldaza.support.signatureIv"

    /**
     * Decoding runs on first access, so malformed Base64 throws there, not at object load.
     */
    val keyBytes: ByteArray by lazy { Base64.decode(System.getProperty(KEY_PROPERTY) ?: KEY_BASE64, Base64.NO_WRAP) }
    val ivBytes: ByteArray by lazy { Base64.decode(System.getProperty(IV_PROPERTY) ?: IV_BASE64, Base64.NO_WRAP) }
}
