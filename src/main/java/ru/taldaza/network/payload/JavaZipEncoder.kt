/*
 * Wraps XML bytes in a single-entry DEFLATE zip and reads the first entry back. decodeStream hands
 * the open entry stream to its caller, while decode reads that stream fully and closes it.
 */
package ru.taldaza.network.payload

import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.security.SecureRandom
import java.time.Instant
import java.time.ZoneId
import java.time.ZoneOffset
import java.util.Locale
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream

import kotlin.text.Charsets

object JavaZipEncoder {

    fun encode(xmlBytes: ByteArray, versionNumber: Int, mode: EncoderMode): ByteArray {
        // Example: version 42 gives the entry name 000042_request.xml.
        val entryName = ENTRY_NAME_FORMAT.format(Locale.ROOT, versionNumber)
        val baos = ByteArrayOutputStream()

        ZipOutputStream(baos).use { zos ->
            if (mode == EncoderMode.OBFUSCATED) {
                val commentBytes = randomArchiveComment(OBFUSCATED_COMMENT_MAX_LENGTH)
                // ISO_8859_1 maps every byte value to a char, so any random bytes form a valid
                // string.
                zos.setComment(String(commentBytes, Charsets.ISO_8859_1))
            }

            val entry = ZipEntry(entryName).apply {
                // A fixed entry time keeps the output independent of the clock.
                time = 0L
                method = ZipEntry.DEFLATED
            }
            zos.putNextEntry(entry)
            zos.write(xmlBytes)
            zos.closeEntry()
        }

        return baos.toByteArray()
    }

    fun decodeStream(zipBytes: ByteArray): InflatedEntry {
        // The caller owns the returned stream. It is closed here only if reading the first entry
        // header fails.
        val zis = ZipInputStream(zipBytes.inputStream())
        try {
            val entry = zis.nextEntry
                ?: throw IllegalStateException("Empty ZIP — no entries inside")
            // Only the first entry is used. Example for the time: in a UTC+3 zone, a stored wall
            // clock of 12:00 yields 12:00 UTC. A time of zero or less gives null.
            return InflatedEntry(
                stream = zis,
                // Entry time is local wall-clock time; reinterpret it as UTC.
                modificationDateEpochMs = entry.time.takeIf { it > 0L }?.let { ms ->
                    Instant.ofEpochMilli(ms)
                        .atZone(ZoneId.systemDefault())
                        .toLocalDateTime()
                        .toInstant(ZoneOffset.UTC)
                        .toEpochMilli()
                },
                entryName = entry.name,
            )
        } catch (t: Throwable) {
            zis.close()
            throw t
        }
    }

    fun decode(zipBytes: ByteArray): ByteArray {
        decodeStream(zipBytes).stream.use { input ->
            return input.readBytes()
        }
    }

    class InflatedEntry(
        val stream: InputStream,
        val modificationDateEpochMs: Long?,
        val entryName: String? = null,
    )

    fun randomArchiveComment(maxLength: Int = OBFUSCATED_COMMENT_MAX_LENGTH): ByteArray {
        /**
         * The length is uniform over 0..maxLength inclusive, and a negative maxLength makes
         * nextInt throw.
         */
        val length = SecureRandom().nextInt(maxLength + 1)
        if (length == 0) return ByteArray(0)
        val bytes = ByteArray(length)
        SecureRandom().nextBytes(bytes)
        return bytes
    }

    const val ENTRY_NAME_FORMAT = "%06d_request.xml"

    const val OBFUSCATED_COMMENT_MAX_LENGTH = 2048
}
