package ru.taldaza.supportreport

import java.io.File
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException

/**
 * Orchestrates a single support-report send: assemble the bundle, compute the
 * file digests, POST via [SupportReporting], and map the outcome to a
 * [SupportReportSendOutcome]. The staging directory of the assembled bundle is always
 * deleted afterwards.
 *
 * The builder is injected so a fake can stand in for [BundleBuilder]; the real instance is
 * wired by [SupportReporterBootstrap].
 */
class SupportReportSender(
    private val reporter: SupportReporting,
    private val bundleBuilder: BundleBuilder,
) {
    suspend fun send(
        description: String,
        trackFailure: Boolean,
    ): SupportReportSendOutcome {
        // Declared outside the try so the finally block can see it. It stays null if assemble
        // throws, and then nothing is deleted.
        var stagingDir: File? = null
        return try {
            // This one uppercase UUID ties the assembled bundle, the upload and the Success result
            // together.
            val requestId = UUID.randomUUID().toString().uppercase()
            val assembled = bundleBuilder.assemble(requestId = requestId)
            stagingDir = assembled.stagingDir
            val digests =
                buildList {
                    // Digest order follows the files: log, DB, then the optional presentations and
                    // sync-batch zips. Missing optional zips are skipped, so the list holds 2 to 4
                    // entries.
                    add(bundleBuilder.sha256Base64(assembled.logZipFile))
                    add(bundleBuilder.sha256Base64(assembled.dbZipFile))
                    assembled.presentationsZipFile?.let { add(bundleBuilder.sha256Base64(it)) }
                    assembled.syncBatchZipFile?.let { add(bundleBuilder.sha256Base64(it)) }
                }
            val httpCode = reporter.send(requestId, description, assembled, digests, trackFailure)
            when {
                httpCode in HTTP_2XX_RANGE -> {
                    SupportReportSendOutcome.Success(requestId)
                }

                // 417: the backend rejected the bundle signature.
                httpCode == 417 -> {
                    SupportReportSendOutcome.SignatureRejected
                }

                else -> {
                    SupportReportSendOutcome.Failed(reporter.currentFailureCount())
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            // Any other throw, from assembly, hashing or upload, becomes Failed, like a non-2xx code.
            SupportReportSendOutcome.Failed(reporter.currentFailureCount())
        } finally {
            stagingDir?.deleteRecursively()
        }
    }

    companion object {
        /**
         * Inclusive range, so 200 and 299 both count as success.
         */
        val HTTP_2XX_RANGE = 200..299
    }
}
