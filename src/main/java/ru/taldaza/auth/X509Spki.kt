package ru.taldaza.auth

/**
 * Wraps an RSA PKCS#1 `RSAPublicKey` DER blob into an X.509 `SubjectPublicKeyInfo`
 * (the format `X509EncodedKeySpec` expects): a SEQUENCE of the rsaEncryption
 * `AlgorithmIdentifier` and a BIT STRING holding the PKCS#1 key.
 */
object X509Spki {
    // rsaEncryption (1.2.840.113549.1.1.1) — NULL params.
    private val RSA_ALGORITHM_ID: ByteArray = byteArrayOf(
        0x30, 0x0D, 0x06, 0x09, 0x2A, 0x86.toByte(), 0x48, 0x86.toByte(), 0xF7.toByte(), 0x0D,
        0x01, 0x01, 0x01, 0x05, 0x00,
    )

    fun wrapPkcs1(pkcs1: ByteArray): ByteArray {
        // The leading 0x00 is the BIT STRING's unused-bits count.
        val bitString = encodeTlv(0x03, byteArrayOf(0x00) + pkcs1)
        return encodeTlv(0x30, RSA_ALGORITHM_ID + bitString)
    }

    private fun encodeTlv(tag: Int, content: ByteArray): ByteArray =
        byteArrayOf(tag.toByte()) + encodeLength(content.size) + content

    /**
     * This is the DER length. Below 128 it is a single byte; otherwise 0x80 | count, then
     * big-endian bytes, e.g. 300 → 82 01 2C.
     */
    private fun encodeLength(length: Int): ByteArray {
        if (length < 0x80) return byteArrayOf(length.toByte())
        val bytes = mutableListOf<Byte>()
        var n = length
        while (n > 0) {
            bytes.add(0, (n and 0xFF).toByte())
            n = n ushr 8
        }
        return byteArrayOf((0x80 or bytes.size).toByte()) + bytes.toByteArray()
    }
}
