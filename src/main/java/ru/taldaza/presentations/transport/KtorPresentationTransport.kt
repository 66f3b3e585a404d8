package ru.taldaza.presentations.transport

import java.io.IOException
import java.util.UUID
import java.util.zip.GZIPInputStream
import kotlin.coroutines.cancellation.CancellationException

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import ru.taldaza.network.crypto.AESCipher
import ru.taldaza.network.crypto.JavaxAESCipher
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.SyncEndpoint
import ru.taldaza.network.payload.KeyInfo

/**
 * The default [PresentationTransport], built over [HttpClient].
 *
 * **Data endpoints** (`checkUpdate`, `SetClientFiles`, `RequestFileParts`, `reportUsageStatistic`) are
 * POSTed as a `keyId=&…=` form body whose parameters are AES-encrypted and Base64-encoded, under the form
 * `Content-Type`. A Content Part is fetched with a plain GET ([downloadPart]).
 *
 * **Time endpoint** (`GetUtcDate`) is a plain GET; its text body is returned trimmed, and any failure
 * yields null.
 *
 * Every request uses [SyncEndpoint.PRESENTATIONS]. Endpoint URLs are `{syncBase}/Synchronization/{method}`;
 * the content-part **download** URL is taken verbatim from a [PresentationPartDescriptor.url].
 */
public class KtorPresentationTransport(
    private val httpClient: HttpClient,
    private val aesCipher: AESCipher = JavaxAESCipher(),
) : PresentationTransport {

    override suspend fun checkUpdate(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        hoh: String,
    ): PresentationCheckUpdateResult {
        val body = makeEnvelopeFormBody(keyId, "hoh", hoh, keyInfo, aesCipher)
        val response = httpClient.post(
            HttpClient.PostRequest(
                url = endpointUrl(syncBase, "checkUpdate"),
                body = body,
                contentType = FORM_CONTENT_TYPE,
                syncSessionId = UUID.randomUUID(),
                endpoint = SyncEndpoint.PRESENTATIONS,
            ),
        )
        return parseCheckUpdate(response.first)
    }

    override suspend fun setClientFiles(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        filesJSON: String,
    ): PresentationSetClientFilesResult {
        val body = makeEnvelopeFormBody(keyId, "files", filesJSON, keyInfo, aesCipher)
        val response = httpClient.post(
            HttpClient.PostRequest(
                url = endpointUrl(syncBase, "SetClientFiles"),
                body = body,
                contentType = FORM_CONTENT_TYPE,
                syncSessionId = UUID.randomUUID(),
                endpoint = SyncEndpoint.PRESENTATIONS,
            ),
        )
        return parseSetClientFiles(response.first)
    }

    override suspend fun requestFileParts(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        hoh: String,
    ): PresentationFilePartsResult {
        val body = makeEnvelopeFormBody(keyId, "hoh", hoh, keyInfo, aesCipher)
        val response = httpClient.post(
            HttpClient.PostRequest(
                url = endpointUrl(syncBase, "RequestFileParts"),
                body = body,
                contentType = FORM_CONTENT_TYPE,
                syncSessionId = UUID.randomUUID(),
                endpoint = SyncEndpoint.PRESENTATIONS,
            ),
        )
        return parseFileParts(response.first, keyInfo, aesCipher)
    }

    override suspend fun downloadPart(url: String): ByteArray {
        val response = httpClient.get(
            HttpClient.GetRequest(
                url = url,
                syncSessionId = UUID.randomUUID(),
                endpoint = SyncEndpoint.PRESENTATIONS,
            ),
        )
        return response.first
    }

    override suspend fun reportUsageStatistic(
        syncBase: String,
        keyId: String,
        keyInfo: KeyInfo,
        pt: String,
        usageStatistic: String,
    ): String {
        val body = makeUsageStatisticFormBody(keyId, pt, usageStatistic, keyInfo, aesCipher)
        val response = httpClient.post(
            HttpClient.PostRequest(
                url = endpointUrl(syncBase, "reportUsageStatistic"),
                body = body,
                contentType = FORM_CONTENT_TYPE,
                syncSessionId = UUID.randomUUID(),
                endpoint = SyncEndpoint.PRESENTATIONS,
            ),
        )
        return parseUsageStatisticCode(response.first)
    }

    override suspend fun getUtcDate(syncBase: String): String? {
        // Any failure of the request or of reading the body yields null. The body is gunzipped when
        // possible (falling back to the raw bytes) and returned as trimmed UTF-8 text.
        val url = "${endpointUrl(syncBase, "GetUtcDate")}/?${System.currentTimeMillis() / MILLIS_PER_SECOND}"
        val raw: ByteArray = try {
            val response = httpClient.get(
                HttpClient.GetRequest(
                    url = url,
                    syncSessionId = UUID.randomUUID(),
                    endpoint = SyncEndpoint.PRESENTATIONS,
                ),
            )
            response.first
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            return null
        }
        val text: String = try {
            String(
                try {
                    gunzipIfNeeded(raw)
                } catch (e: Throwable) {
                    raw
                },
                Charsets.UTF_8,
            ).trim()
        } catch (e: Throwable) {
            return null
        }
        return text
    }

    public companion object {
        /** The form `Content-Type` every encrypted `…=` data request uses. */
        public const val FORM_CONTENT_TYPE: String = "application/x-www-form-urlencoded; charset=utf-8"

        private const val NUMERIC_CODE_LENGTH = 3
        private const val CODE_NO_UPDATE = 200
        private const val CODE_CLIENT_FILES_OUTDATED = 204
        private const val CODE_UPDATE_AVAILABLE = 205
        private const val CODE_NOTHING_TO_TRANSFER = 206
        private const val HTTP_ERROR_FLOOR = 400
        private const val MILLIS_PER_SECOND = 1000L
        private const val GZIP_MAGIC_0: Byte = 0x1F.toByte()
        private const val GZIP_MAGIC_1: Byte = 0x8B.toByte()

        private fun endpointUrl(syncBase: String, method: String): String =
            "${syncBase.trimEnd('/')}/Synchronization/$method"

        // MARK: - Multi-field encrypted envelope bodies

        /**
         * The `keyId=<keyId>&<parameterName>=<base64-encrypted>` form body for a single encrypted field.
         * The encrypted segment is percent-escaped (`+`/`/`/`=` → `%2B`/`%2F`/`%3D`) but the `keyId` value
         * is sent raw; the field order is fixed (`keyId` first, then the parameter).
         */
        internal fun makeEnvelopeFormBody(keyId: String, parameterName: String, plaintext: String, keyInfo: KeyInfo, cipher: AESCipher): ByteArray =
            "keyId=$keyId&$parameterName=${encryptedFormValue(plaintext, keyInfo, cipher)}".toByteArray(Charsets.UTF_8)

        /**
         * The three-field `keyId=<keyId>&pt=<enc>&usageStatistic=<enc>` body for the `reportUsageStatistic`
         * endpoint — both data fields are independently encrypted then percent-escaped, field order
         * `keyId`/`pt`/`usageStatistic`.
         */
        internal fun makeUsageStatisticFormBody(
            keyId: String,
            pt: String,
            usageStatistic: String,
            keyInfo: KeyInfo,
            cipher: AESCipher,
        ): ByteArray {
            val ptEnc = encryptedFormValue(pt, keyInfo, cipher)
            val usEnc = encryptedFormValue(usageStatistic, keyInfo, cipher)
            return "keyId=$keyId&pt=$ptEnc&usageStatistic=$usEnc".toByteArray(Charsets.UTF_8)
        }

        /** Encrypts one field value and returns it as percent-escaped, Base64-of-ciphertext form data. */
        internal fun encryptedFormValue(plaintext: String, keyInfo: KeyInfo, cipher: AESCipher): String {
            val cipherText = cipher.encrypt(plaintext.toByteArray(Charsets.UTF_8), keyInfo.key, keyInfo.iv)
            val base64 = java.util.Base64.getEncoder().encodeToString(cipherText)
            return base64.replace("+", "%2B").replace("/", "%2F").replace("=", "%3D")
        }

        // MARK: - Response parsing

        /** Gunzips [data] when it starts with the GZIP magic bytes; otherwise returns it unchanged. */
        internal fun gunzipIfNeeded(data: ByteArray): ByteArray {
            if (data.size < 2 || data[0] != GZIP_MAGIC_0 || data[1] != GZIP_MAGIC_1) return data
            return try {
                GZIPInputStream(data.inputStream()).use { it.readBytes() }
            } catch (e: IOException) {
                throw PresentationTransportError.GunzipFailed()
            }
        }

        /**
         * Extracts the server's numeric status code from a (possibly gunzipped) plain-text numeric body.
         * Returns null when the body is not a bare 3-digit integer (malformed).
         */
        internal fun numericCode(body: ByteArray): Int? {
            if (body.size != NUMERIC_CODE_LENGTH) return null
            val text = String(body, Charsets.UTF_8)
            if (!text.all { it.isDigit() }) return null
            return text.toIntOrNull()
        }

        /**
         * Parses an `/Synchronization/reportUsageStatistic` reply: gunzips it when needed and returns the
         * body text, which must be a bare 3-digit numeric code; anything else is malformed.
         */
        internal fun parseUsageStatisticCode(raw: ByteArray): String {
            val unwrapped = gunzipIfNeeded(raw)
            if (numericCode(unwrapped) == null) {
                throw PresentationTransportError.MalformedResponse()
            }
            return String(unwrapped, Charsets.UTF_8)
        }

        /** Parses a `/Synchronization/checkUpdate` reply: 200 no update / 204 rebuild / 205 update / other. */
        internal fun parseCheckUpdate(raw: ByteArray): PresentationCheckUpdateResult {
            val code = numericCode(gunzipIfNeeded(raw))
                ?: throw PresentationTransportError.MalformedResponse()
            return when (code) {
                CODE_NO_UPDATE -> PresentationCheckUpdateResult.NoUpdate
                CODE_CLIENT_FILES_OUTDATED -> PresentationCheckUpdateResult.ClientFilesOutdated
                CODE_UPDATE_AVAILABLE -> PresentationCheckUpdateResult.UpdateAvailable
                else -> if (code >= HTTP_ERROR_FLOOR) {
                    PresentationCheckUpdateResult.ServerError(code)
                } else {
                    throw PresentationTransportError.UnexpectedCode(code)
                }
            }
        }

        /** Parses a `/Synchronization/SetClientFiles` reply: 200 ok / 4xx+ ServerError / other numeric unexpected, else malformed. */
        internal fun parseSetClientFiles(raw: ByteArray): PresentationSetClientFilesResult {
            val code = numericCode(gunzipIfNeeded(raw))
                ?: throw PresentationTransportError.MalformedResponse()
            return when (code) {
                CODE_NO_UPDATE -> PresentationSetClientFilesResult.Ok
                else -> if (code >= HTTP_ERROR_FLOOR) {
                    PresentationSetClientFilesResult.ServerError(code)
                } else {
                    throw PresentationTransportError.UnexpectedCode(code)
                }
            }
        }

        /**
         * Parses a `/Synchronization/RequestFileParts` reply. A 206 plain numeric body is
         * `nothingToTransfer`; a 204/205/4xx plain numeric body is a `ServerError` carrying the code (not a
         * thrown parse error); otherwise the (possibly GZIP-wrapped) body is Base64 ciphertext JSON,
         * AES-decrypted and decoded to the part descriptors.
         */
        internal fun parseFileParts(raw: ByteArray, keyInfo: KeyInfo, cipher: AESCipher): PresentationFilePartsResult {
            val unwrapped = gunzipIfNeeded(raw)
            numericCode(unwrapped)?.let { code ->
                return when {
                    code == CODE_NOTHING_TO_TRANSFER -> PresentationFilePartsResult.NothingToTransfer
                    code == CODE_CLIENT_FILES_OUTDATED || code == CODE_UPDATE_AVAILABLE ->
                        PresentationFilePartsResult.ServerError(code)
                    code >= HTTP_ERROR_FLOOR -> PresentationFilePartsResult.ServerError(code)
                    else -> throw PresentationTransportError.UnexpectedCode(code)
                }
            }
            // Not a numeric code — an encrypted Base64 ciphertext JSON body.
            val base64Text = String(unwrapped, Charsets.UTF_8)
            val ciphertext = try {
                java.util.Base64.getMimeDecoder().decode(base64Text)
            } catch (e: IllegalArgumentException) {
                throw PresentationTransportError.MalformedResponse()
            }
            val plaintext = cipher.decrypt(ciphertext, keyInfo.key, keyInfo.iv)
            return PresentationFilePartsResult.Parts(decodeDescriptors(plaintext))
        }

        /** Decodes the decrypted JSON array into part descriptors by key (case-sensitive PascalCase). */
        internal fun decodeDescriptors(plain: ByteArray): List<PresentationPartDescriptor> {
            val array = try {
                JSONArray(String(plain, Charsets.UTF_8))
            } catch (e: JSONException) {
                throw PresentationTransportError.MalformedResponse()
            }
            return (0 until array.length()).map { i ->
                val obj = array.optJSONObject(i) ?: throw PresentationTransportError.MalformedResponse()
                descriptor(obj)
            }
        }

        private fun descriptor(obj: JSONObject): PresentationPartDescriptor {
            // Number, IpadFileId, Url and Path are required; the remaining keys fall back to defaults.
            if (!(obj.has("Number") && obj.has("IpadFileId") && obj.has("Url") && obj.has("Path"))) {
                throw PresentationTransportError.MalformedResponse()
            }
            return PresentationPartDescriptor(
                number = obj.getInt("Number"),
                ipadFileId = obj.getLong("IpadFileId"),
                flag = obj.optInt("Flag", 0),
                copyFromIpadFileId = obj.optLong("CopyFromIpadFileId", 0L),
                url = obj.getString("Url"),
                symKey = obj.optString("SymKey", ""),
                symIv = obj.optString("SymIv", ""),
                path = obj.getString("Path"),
                isLastPart = obj.optBoolean("IsLastPart", false),
                checksum = obj.optString("Checksum", ""),
                size = obj.optLong("Size", 0L),
                errorCount = obj.optInt("ErrorCount", 0),
                isReceived = obj.optBoolean("IsReceived", false),
            )
        }
    }
}
