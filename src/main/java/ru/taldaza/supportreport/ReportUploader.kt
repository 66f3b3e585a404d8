/*
 * Uploads a support bundle as one multipart POST and returns the HTTP status code. The client is
 * built once: either from an injected engine or as an OkHttp client with IPv4-only DNS and the
 * shared timeout. upload packs the bundle's zip files and text fields into a form, logs the
 * outcome through the diagnostic logger, and turns a 417 reply into SignatureRejected. close
 * releases the client, so no upload should follow it.
 */
package ru.taldaza.supportreport

import io.ktor.client.HttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders

import java.io.IOException
import java.util.concurrent.TimeUnit

import ru.taldaza.diagnostics.DiagnosticLogger

class ReportUploader(
    engine: HttpClientEngine? = null,
    private val logger: DiagnosticLogger
) {

    /**
     * An injected engine is used as given, without the DNS or timeout settings below.
     */
    private val client: HttpClient = if (engine != null) {
        HttpClient(engine)
    } else {
        HttpClient(OkHttp) {
            engine {
                config {
                    dns(IPv4OnlyDns)
                    connectTimeout(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    readTimeout(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    writeTimeout(REQUEST_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    /**
     * Every response except 417 comes back as its status code, so a 500 is returned rather than
     * thrown, and callers must check the range themselves.
     */
    suspend fun upload(
        endpoint: String,
        bundle: SupportBundle,
        signature: String,
        reportId: String,
        description: String,
        keyId: String? = null
    ): Int {
        try {
            val response = client.post {
                url(endpoint)
                // Each file is read whole into memory before sending. The log and db parts are
                // always sent, while the presentations and sync-batch parts are sent only when the
                // bundle holds them.
                setBody(MultiPartFormDataContent(formData {
                    append(
                        key = "logFile",
                        value = bundle.logZipFile.readBytes(),
                        headers = Headers.build {
                            append(HttpHeaders.ContentType, ContentType.Application.Zip.toString())
                            append(HttpHeaders.ContentDisposition, "filename=\"log.zip\"")
                        }
                    )
                    append(
                        key = "dbFile",
                        value = bundle.dbZipFile.readBytes(),
                        headers = Headers.build {
                            append(HttpHeaders.ContentType, ContentType.Application.Zip.toString())
                            append(HttpHeaders.ContentDisposition, "filename=\"db.zip\"")
                        }
                    )
                    bundle.presentationsZipFile?.let { presFile ->
                        append(
                            key = "dbPresFile",
                            value = presFile.readBytes(),
                            headers = Headers.build {
                                append(HttpHeaders.ContentType, ContentType.Application.Zip.toString())
                                append(HttpHeaders.ContentDisposition, "filename=\"dbPres.zip\"")
                            }
                        )
                    }
                    bundle.syncBatchZipFile?.let { syncFile ->
                        append(
                            key = "syncBatchFile",
                            value = syncFile.readBytes(),
                            headers = Headers.build {
                                append(HttpHeaders.ContentType, ContentType.Application.Zip.toString())
                                append(HttpHeaders.ContentDisposition, "filename=\"syncBatch.zip\"")
                            }
                        )
                    }
                    append("reportId", reportId)
                    append("description", description)
                    append("signature", signature)
                    // The keyId field is sent only when a key id is given.
                    keyId?.let { append("keyId", it) }
                }))
            }
            val httpCode = response.status.value
            // A 417 is taken as a rejected signature: it is logged as invalidSignature and thrown
            // instead of returned.
            if (httpCode == HTTP_SIGNATURE_REJECTED) {
                logger.error(
                    message = "reportUploader.error",
                    tag = "SupportReport",
                    metadata = mapOf("errorKind" to "invalidSignature", "reportId" to reportId)
                )
                throw ReportUploadException.SignatureRejected
            }
            // The range is inclusive, so 204 logs as success and 302 as http_error. This only
            // affects the log entry, not the return value.
            val outcome = if (httpCode in 200..299) "success" else "http_error"
            logger.info(
                message = "reportUploader.response",
                tag = "SupportReport",
                metadata = mapOf(
                    "httpCode" to httpCode.toString(),
                    "reportId" to reportId,
                    "outcome" to outcome
                )
            )
            return httpCode
        } catch (e: ReportUploadException) {
            // The upload's own exceptions skip the transport log below, so a rejected signature is
            // logged once, not twice.
            throw e
        } catch (e: Throwable) {
            logger.error(
                message = "reportUploader.error",
                tag = "SupportReport",
                metadata = mapOf(
                    "errorKind" to "transport",
                    "reportId" to reportId,
                    "underlying" to (e.message ?: e.javaClass.simpleName)
                )
            )
            throw e
        }
    }

    @Throws(IOException::class)
    fun close() {
        client.close()
    }

    companion object {
        /**
         * Applied separately to connect, read and write, and only for the default OkHttp client.
         */
        const val REQUEST_TIMEOUT_MS: Long = 60_000
        const val HTTP_SIGNATURE_REJECTED: Int = 417
    }
}
