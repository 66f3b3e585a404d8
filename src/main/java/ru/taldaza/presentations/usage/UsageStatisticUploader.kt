/*
 * Drains the unsent usage log in batches capped by character count. Each pass reads rows up to the
 * payload limit, resolves the server address and its time, posts the rows' data as one JSON array,
 * and marks rows up to the batch's last number as sent. The run needs stored credentials and an
 * open presentations database, and it closes that driver on every exit. A rejected batch or a
 * missing address ends the run without pruning and leaves the remaining rows for a later run.
 */
package ru.taldaza.presentations.usage

import java.time.Instant
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.presentations.storage.PresentationDatabaseBootstrap
import ru.taldaza.presentations.storage.UsageLogStore
import ru.taldaza.presentations.transport.PresentationTransport

/**
 * Uploads the unsent `usage_log` rows during a full sync: batches of rows go to
 * `reportUsageStatistic` as a JSON array of their `data`, each accepted batch (reply "200") is
 * marked sent, and rows older than 30 days are pruned afterwards.
 */
class UsageStatisticUploader(
    private val presentationTransport: PresentationTransport,
    private val credentialStore: SecureCredentialStore,
    private val serverUrlDiscoverer: suspend () -> String?,
    private val dbProvider: () -> PresentationDatabaseBootstrap.Result,
    private val usageLogStore: UsageLogStore,
    private val logger: DiagnosticLogger? = null,
) {
    suspend fun run() {
        val credentials = credentialStore.retrieve() ?: return
        val keyInfo = KeyInfo(credentials.keyInfo.key, credentials.keyInfo.iv)
        val keyId = credentials.keyInfo.keyId
        val driver = (dbProvider() as? PresentationDatabaseBootstrap.Result.Ok)?.driver ?: return
        try {
            var sent = 0
            while (true) {
                // The loop ends only when a read returns no rows. It therefore depends on
                // `markSent` moving past each batch, or the same rows would be read again.
                val rows = usageLogStore.unsentRecords(maxTotalChars = BATCH_CHARS, driver = driver)
                if (rows.isEmpty()) break
                // The address and the server time are fetched again for every batch. When the
                // server gives no time, the device's current instant in ISO-8601 UTC is sent
                // instead.
                val syncBase = serverUrlDiscoverer() ?: return
                val pt = presentationTransport.getUtcDate(syncBase) ?: Instant.now().toString()
                // Each row's data is already JSON object text, so two rows join as `[{…},{…}]`
                // without being parsed or re-encoded.
                val usageStatistic = rows.joinToString(",", prefix = "[", postfix = "]") { it.data }
                val code = presentationTransport.reportUsageStatistic(syncBase, keyId, keyInfo, pt, usageStatistic)
                if (code != ACCEPTED) {
                    logger?.warn("presentations.usage.upload_rejected", LOG_TAG, mapOf("code" to code))
                    return
                }
                // Marks by the number of the batch's last row, which relies on `unsentRecords`
                // returning rows in number order.
                usageLogStore.markSent(rows.last().number, driver)
                sent += rows.size
            }
            // Reached only after a read came back empty, so pruning follows a complete drain.
            usageLogStore.prune(driver = driver)
            logger?.info("presentations.usage.uploaded", LOG_TAG, mapOf("records" to sent.toString()))
        } finally {
            runCatching { driver.close() }
        }
    }

    private companion object {
        const val LOG_TAG = "Presentations"
        const val ACCEPTED = "200"
        const val BATCH_CHARS = UsageLogStore.MAX_PAYLOAD_BYTES.toLong()
    }
}
