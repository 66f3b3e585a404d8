package ru.taldaza.presentations.storage

import java.io.File

import ru.taldaza.diagnostics.DiagnosticEventEmitter
import ru.taldaza.presentations.usage.UsageEventRecord

/**
 * Host-side reader for the presentations WebView: lists the hidden presentation ids and records
 * `presentationData` bridge events into the usage log.
 *
 * Each call opens the database through [databaseOpener] and closes the driver afterwards; a
 * missing database or a failed open yields an empty / negative result instead of an exception.
 */
class PresentationWebHostReader(
    private val directory: File,
    private val databaseOpener: () -> PresentationDatabaseBootstrap.Result,
    private val manifestStore: PresentationManifestStore = PresentationManifestStore(),
    private val usageStore: UsageLogStore = UsageLogStore(),
    private val logger: DiagnosticEventEmitter? = null,
) {
    /**
     * Returns the ids from [PresentationManifestStore.hiddenPresentationIDs]. An absent database,
     * a failed open or a read error all yield an empty list.
     */
    fun hiddenIds(): List<Long> {
        // The file is checked first so that no database is opened when none exists on disk.
        if (!PresentationDatabaseBootstrap.databaseFile(directory).exists()) return emptyList()
        // Any result other than Ok has no driver to close, so it returns early outside the try.
        val driver = (databaseOpener() as? PresentationDatabaseBootstrap.Result.Ok)?.driver
            ?: return emptyList()
        return try {
            manifestStore.hiddenPresentationIDs(driver)
        } catch (e: Throwable) {
            emptyList()
        } finally {
            // Close errors are swallowed so they cannot replace the returned list.
            runCatching { driver.close() }
        }
    }

    /**
     * Records one bridge event through [UsageLogStore.insert]. Returns true only when the row was
     * inserted; oversize discards and write failures are logged and reported as false, never thrown.
     */
    fun recordUsage(json: String, demoId: String? = null): Boolean {
        if (!PresentationDatabaseBootstrap.databaseFile(directory).exists()) return false
        val driver = (databaseOpener() as? PresentationDatabaseBootstrap.Result.Ok)?.driver
            ?: return false
        return try {
            val record = usageEventFromBridgeJson(json, demoId)
            val result = usageStore.insert(record, driver)
            // An oversize discard is not an exception. It is logged with its byte count and cap,
            // then reported as false.
            if (result is UsageLogInsertResult.DiscardedOversize) {
                logger?.warn(
                    "presentations.usage.discarded",
                    mapOf(
                        "bytes" to result.bytes,
                        "cap" to result.cap,
                        "isInit" to result.isInit,
                    ),
                )
            }
            result is UsageLogInsertResult.Inserted
        } catch (t: Throwable) {
            logger?.warn(
                "presentations.usage.write_failed",
                mapOf("error" to (t::class.simpleName ?: "Unknown")),
            )
            false
        } finally {
            // Close errors are swallowed so they cannot override the result or escape the method.
            runCatching { driver.close() }
        }
    }

    companion object {
        /**
         * Builds a `presentationData` usage record that stores the raw bridge string as its data.
         * An empty [demoId] is treated as absent.
         */
        fun usageEventFromBridgeJson(json: String, demoId: String? = null): UsageEventRecord =
            UsageEventRecord("presentationData", logData = json, demoId = demoId?.takeIf { it.isNotEmpty() })
    }
}
