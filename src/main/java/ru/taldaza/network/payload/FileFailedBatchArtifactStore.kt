/*
 * Saves a failed batch as two files sharing a UTC timestamp prefix: the raw archive bytes and a
 * small JSON metadata file. It then prunes the directory. persistFailedBatch writes the pair and
 * calls rotate. rotate rescans the folder through scanDirectory, deletes any file lacking its
 * partner, and keeps at most the two newest pairs within a 30 MiB total.
 */
package ru.taldaza.network.payload

import java.io.File
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.Locale
import java.util.TimeZone

internal class FileFailedBatchArtifactStore(
    private val diagnosticsDir: File,
    private val now: () -> Long = { System.currentTimeMillis() },
) : FailedBatchArtifactStore {

    // Two calls within the same millisecond build the same names, so the second overwrites the
    // first pair.
    override fun persistFailedBatch(dataBase64: String, descriptor: FailedBatchDescriptor) {
        diagnosticsDir.mkdirs()
        // Undecodable payloads are still recorded, with an empty archive.
        val batchData = try {
            Base64.getDecoder().decode(dataBase64)
        } catch (_: IllegalArgumentException) {
            ByteArray(0)
        }
        val timestamp = utcTimestamp(now())
        val zipFile = File(diagnosticsDir, "${timestamp}_batch.zip")
        val metaFile = File(diagnosticsDir, "${timestamp}_batch.meta.json")

        // The meta file is written first. If the archive write then throws, rotate is skipped, and
        // a later call removes the lone meta file as an orphan.
        metaFile.writeText(buildMetaJson(descriptor, batchData.size, timestamp))
        zipFile.writeBytes(batchData)
        rotate()
    }

    // Example: with three pairs on disk, the oldest is deleted. If the two left exceed 31457280
    // bytes, the older one goes too. The newest pair is never removed by the size loop, even when
    // it alone is over the cap.
    private fun rotate() {
        val scan = scanDirectory()

        for (orphan in scan.orphans) {
            orphan.delete()
        }

        // Keep only the newest pairs, then drop the oldest while over the size cap.
        var pairs = scan.pairs
        if (pairs.size > MAX_PAIRS) {
            // Pairs arrive newest first, so dropping past the first two removes the oldest.
            pairs.drop(MAX_PAIRS).forEach { it.delete() }
            pairs = pairs.take(MAX_PAIRS)
        }

        var totalSize = pairs.sumOf { it.sizeBytes }
        while (totalSize > TOTAL_CAP_BYTES && pairs.size > 1) {
            pairs.last().delete()
            totalSize -= pairs.last().sizeBytes
            pairs = pairs.dropLast(1)
        }
    }

    private fun scanDirectory(): DirectoryScan {
        // listFiles gives null when the directory is missing or unreadable, and then nothing is
        // deleted.
        val allFiles = diagnosticsDir.listFiles() ?: return DirectoryScan(emptyList(), emptyList())

        val batchFilesByTimestamp = mutableMapOf<String, File>()
        val metaFilesByTimestamp = mutableMapOf<String, File>()

        for (file in allFiles) {
            val name = file.name
            // Files matching neither suffix stay out of both maps and are never deleted.
            when {
                name.endsWith("_batch.zip") -> {
                    // The key is just the name minus the suffix, so any prefix can pair up, not
                    // only ones made by utcTimestamp.
                    val ts = name.removeSuffix("_batch.zip")
                    batchFilesByTimestamp[ts] = file
                }
                name.endsWith("_batch.meta.json") -> {
                    val ts = name.removeSuffix("_batch.meta.json")
                    metaFilesByTimestamp[ts] = file
                }
            }
        }

        val pairs = mutableListOf<Pair>()
        val orphans = mutableListOf<File>()

        for (timestamp in batchFilesByTimestamp.keys + metaFilesByTimestamp.keys) {
            val zip = batchFilesByTimestamp[timestamp]
            val meta = metaFilesByTimestamp[timestamp]
            if (zip != null && meta != null) {
                pairs.add(Pair(timestamp, zip, meta))
            } else {
                orphans.add(zip ?: meta ?: continue)
            }
        }

        // For four-digit years the timestamp has a fixed width, so string order is time order and
        // descending puts the newest first.
        val deduplicated = pairs
            .distinctBy { it.timestamp }
            .sortedByDescending { it.timestamp }

        return DirectoryScan(deduplicated, orphans)
    }

    // Null optional fields are left out and numbers are unquoted. Example: a bare reason with a
    // 10-byte archive gives reason, zipSizeBytes 10 and utcTimestamp, in that order.
    private fun buildMetaJson(
        descriptor: FailedBatchDescriptor,
        zipSizeBytes: Int,
        timestamp: String,
    ): String {
        val fields = mutableListOf<String>()
        fields.add("\"reason\":\"${descriptor.reason.escape()}\"")
        descriptor.expectedPrefix8?.let { fields.add("\"expectedPrefix8\":\"${it.escape()}\"") }
        descriptor.recomputedPrefix8?.let { fields.add("\"recomputedPrefix8\":\"${it.escape()}\"") }
        descriptor.encryptedDataHashPrefix8?.let { fields.add("\"encryptedDataHashPrefix8\":\"${it.escape()}\"") }
        descriptor.versionNumber?.let { fields.add("\"versionNumber\":$it") }
        descriptor.zipEntryName?.let { fields.add("\"zipEntryName\":\"${it.escape()}\"") }
        descriptor.zipEntryCount?.let { fields.add("\"zipEntryCount\":$it") }
        fields.add("\"zipSizeBytes\":$zipSizeBytes")
        fields.add("\"utcTimestamp\":\"$timestamp\"")
        return fields.joinToString(prefix = "{", postfix = "}", separator = ",")
    }

    // Backslashes are replaced before quotes, so the backslashes added for quotes are not doubled.
    private fun String.escape(): String = replace("\\", "\\\\").replace("\"", "\\\"")

    // This shadows kotlin.Pair inside the class, so Pair(...) here builds this type.
    private class Pair(
        val timestamp: String,
        val zip: File,
        val meta: File,
    ) {
        // The size is read from disk on each access, and a missing file counts as zero length.
        val sizeBytes: Long get() = zip.length() + meta.length()

        fun delete() {
            zip.delete()
            meta.delete()
        }
    }

    private class DirectoryScan(
        val pairs: List<Pair>,
        val orphans: List<File>,
    )

    companion object {
        const val TOTAL_CAP_BYTES: Long = 30 * 1024 * 1024
        const val MAX_PAIRS: Int = 2

        /**
         * The result has 19 characters for four-digit years. A new SimpleDateFormat is made per
         * call because instances of that class are not thread-safe.
         */
        fun utcTimestamp(epochMs: Long): String {
            val format = SimpleDateFormat("yyyyMMdd'T'HHmmssSSS'Z'", Locale.US)
            format.timeZone = TimeZone.getTimeZone("UTC")
            return format.format(Date(epochMs))
        }
    }
}
