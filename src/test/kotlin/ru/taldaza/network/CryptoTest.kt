/*
 * Checks that the two hashing paths over the same bytes agree: the streaming download reader and
 * the hasher's normalizedSha256 must give one digest, while plain sha256 must give another.
 */
package ru.taldaza.network

import android.app.Application
import java.security.MessageDigest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.taldaza.network.crypto.JavaMessageDigestHasher
import ru.taldaza.network.payload.NormalizingHashingReader

/** The upload hash field (normalizedSha256) must match the digest the download reader computes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CryptoTest {
    @Test
    fun normalizedSha256EqualsReaderDigestAndDropsOneLeadingBom() {
        // The input starts with a BOM, holds a second BOM inside the text and ends with one extra
        // byte, so only the leading BOM is in the position the normalization drops.
        val xml = "\uFEFF<Root>Привет \uFEFF</Root>".toByteArray(Charsets.UTF_8) + byteArrayOf(0xC3.toByte())
        val reader = NormalizingHashingReader(xml.inputStream(), MessageDigest.getInstance("SHA-256"))
        // The reader must be drained to the end before digestBytes is read, or its digest covers
        // only part of the input.
        reader.drainRemaining()

        val hasher = JavaMessageDigestHasher()
        assertArrayEquals(reader.digestBytes(), hasher.normalizedSha256(xml))
        // Plain sha256 over the same bytes must differ, which shows the normalization really
        // changed the input rather than both paths hashing the raw bytes.
        assertFalse(hasher.sha256(xml).contentEquals(hasher.normalizedSha256(xml)))
    }
}
