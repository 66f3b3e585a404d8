package ru.taldaza.network

import java.util.UUID
import ru.taldaza.network.http.HttpClient
import ru.taldaza.network.http.IntegrityFailureReason
import ru.taldaza.network.http.SyncEndpoint
import ru.taldaza.network.http.SyncException
import ru.taldaza.network.payload.DownloadBatchStream
import ru.taldaza.network.payload.FailedBatchArtifactStore
import ru.taldaza.network.payload.FailedBatchDescriptor
import ru.taldaza.network.payload.KeyInfo
import ru.taldaza.network.payload.PayloadCodec
import ru.taldaza.network.payload.SyncUploadEnvelope

/**
 * [HttpClient]-backed transport for the four sync endpoints:
 *
 *  - **Download** — `GET` synchronization endpoint; parse `Data`/`EncryptedDataHash`; decode
 *    through [PayloadCodec] honouring the fail-soft [FailedBatchArtifactStore]: a decode
 *    [SyncException] persists the failed batch and **re-throws**.
 *  - **Upload** — build the [SyncUploadEnvelope] and `POST` the synchronization URL.
 *  - **Server commands** — `GET` the commands endpoint; permissively parse.
 *  - **Background upload** — build the envelope and `POST` the background-sync URL.
 */
internal class KtorSyncTransport(
    private val httpClient: HttpClient,
    private val payloadCodec: PayloadCodec,
    private val failedBatchStore: FailedBatchArtifactStore? = null,
) : SyncTransport {

    override suspend fun downloadBatch(
        url: String,
        keyInfo: KeyInfo,
        syncSessionId: UUID,
    ): DownloadBatchStream? {
        // GET the synchronization endpoint.
        val (body, _) = httpClient.get(
            HttpClient.GetRequest(
                url = url,
                syncSessionId = syncSessionId,
                endpoint = SyncEndpoint.SYNCHRONIZATION,
            ),
        )
        val json = String(body, Charsets.UTF_8)
        // Null means the envelope has no `Data` field. A non-200 `Code` throws before this point.
        val (dataBase64, expectedDataHashBase64) = parseDownloadFields(json) ?: return null

        // Best-effort context forwarded into the failed-batch descriptor. versionNumber is
        // extracted from the request url query; null when absent.
        val versionNumberFromRequest = versionNumberFromUrl(url)

        // Decode into the inner stream. A decode-time SyncException persists the failed batch
        // and is re-thrown. The body integrity check is deferred into the stream's
        // `verifyIntegrity`, wrapped below.
        val innerStream = try {
            payloadCodec.decodeDownloadStreaming(
                dataBase64 = dataBase64,
                encryptedDataHashBase64 = expectedDataHashBase64,
                keyInfo = keyInfo,
            )
        } catch (t: SyncException) {
            // Only SyncException is persisted here; any other throwable from decoding propagates
            // without a failed-batch record.
            persistFailedBatchFailSoft(
                dataBase64,
                makeFailedBatchDescriptor(
                    error = t,
                    encryptedDataHashBase64 = expectedDataHashBase64,
                    versionNumber = versionNumberFromRequest,
                ),
            )
            // Re-throwing keeps the decode failure visible to the caller; persisting never
            // replaces it.
            throw t
        }

        // With no store, persisting would do nothing, so the inner stream is returned unwrapped.
        if (failedBatchStore == null) {
            return innerStream
        }

        // Deferred-integrity fail-soft: wrap `verifyIntegrity` so a deferred integrity failure
        // persists the failed batch, then re-throws.
        return DownloadBatchStream(
            reader = innerStream.reader,
            modificationDateEpochMs = innerStream.modificationDateEpochMs,
            onVerify = {
                try {
                    // The integrity check runs only when the caller invokes verifyIntegrity, after
                    // reading the stream, not during this call.
                    innerStream.verifyIntegrity()
                } catch (t: SyncException.IntegrityCheckFailed) {
                    // The store is passed explicitly because the lambda runs later. This call
                    // persists only IntegrityCheckFailed; other exceptions from verifyIntegrity
                    // pass through unrecorded.
                    persistFailedBatchFailSoft(
                        store = failedBatchStore,
                        dataBase64 = dataBase64,
                        descriptor = makeFailedBatchDescriptor(
                            error = t,
                            encryptedDataHashBase64 = expectedDataHashBase64,
                            versionNumber = versionNumberFromRequest,
                        ),
                    )
                    // The failure is re-thrown after persisting, so the caller still sees the
                    // integrity error.
                    throw t
                }
            },
        )
    }

    /** Persist a failed batch through the artifact store, swallowing any storage error. */
    private fun persistFailedBatchFailSoft(dataBase64: String, descriptor: FailedBatchDescriptor) {
        persistFailedBatchFailSoft(failedBatchStore, dataBase64, descriptor)
    }

    override suspend fun uploadBatch(
        url: String,
        envelopeXml: ByteArray,
        versionNumber: Int,
        pdaKey: String,
        keyId: String,
        keyInfo: KeyInfo,
        syncSessionId: UUID,
    ) {
        // The payload is encoded before the JSON body is built, because the body embeds the
        // envelope's data and hash.
        val envelope = payloadCodec.encodeUpload(envelopeXml, versionNumber, keyInfo)
        val body = encodeUploadBody(envelope, versionNumber, pdaKey, keyId).toByteArray(Charsets.UTF_8)
        httpClient.post(
            HttpClient.PostRequest(
                url = url,
                body = body,
                contentType = "application/json",
                syncSessionId = syncSessionId,
                endpoint = SyncEndpoint.SYNCHRONIZATION,
            ),
        )
    }

    override suspend fun fetchServerCommands(
        url: String,
        syncSessionId: UUID,
    ): ServerCommandResult {
        // GET the commands endpoint.
        val (body, _) = httpClient.get(
            HttpClient.GetRequest(
                url = url,
                syncSessionId = syncSessionId,
                endpoint = SyncEndpoint.COMMANDS,
            ),
        )
        return parseServerCommands(body)
    }

    override suspend fun backgroundSync(
        url: String,
        envelopeXml: ByteArray,
        versionNumber: Int,
        pdaKey: String,
        keyId: String,
        keyInfo: KeyInfo,
        entities: Set<String>,
        syncSessionId: UUID,
    ) {
        val envelope = payloadCodec.encodeUpload(envelopeXml, versionNumber, keyInfo)
        val body = encodeBackgroundSyncBody(envelope, versionNumber, pdaKey, keyId, entities)
            .toByteArray(Charsets.UTF_8)
        httpClient.post(
            HttpClient.PostRequest(
                url = url,
                body = body,
                contentType = "application/json",
                syncSessionId = syncSessionId,
                endpoint = SyncEndpoint.BACKGROUND_SYNC,
            ),
        )
    }

    companion object {

        /**
         * Persist a failed batch fail-soft (storage failures are swallowed). Takes the store
         * explicitly so the deferred `verifyIntegrity` wrap can call it with a captured store
         * reference.
         */
        internal fun persistFailedBatchFailSoft(
            store: FailedBatchArtifactStore?,
            dataBase64: String,
            descriptor: FailedBatchDescriptor,
        ) {
            // With no store configured, failed batches are not recorded.
            if (store == null) return
            try {
                // Any throwable from storage is swallowed, so a storage failure never masks the
                // sync error being reported.
                store.persistFailedBatch(dataBase64 = dataBase64, descriptor = descriptor)
            } catch (_: Throwable) {
                // Storage failures are swallowed.
            }
        }

        // --------------------------- descriptor helpers ----------------------------

        /**
         * Build the descriptor for a decode-time failure of [error]. When [error] is an
         * [SyncException.IntegrityCheckFailed] (carrying [IntegrityFailureReason], SHA8
         * prefixes, and the mismatched zip-entry name) the descriptor reflects those fields.
         */
        fun makeFailedBatchDescriptor(
            error: SyncException,
            encryptedDataHashBase64: String,
            versionNumber: Int?,
        ): FailedBatchDescriptor {
            // This keeps the first 8 characters of the base64 hash, e.g. "AbCdEfGhIjKl" gives
            // "AbCdEfGh". A shorter string is kept whole.
            val encryptedDataHashPrefix8 = encryptedDataHashBase64.take(8)
            return when (error) {
                is SyncException.IntegrityCheckFailed -> FailedBatchDescriptor(
                    reason = when (error.reason) {
                        IntegrityFailureReason.AesDecryptFailed -> "aesDecryptFailed"
                        IntegrityFailureReason.ShaMismatch -> "shaMismatch"
                    },
                    expectedPrefix8 = error.expectedPrefix8,
                    recomputedPrefix8 = error.recomputedPrefix8,
                    encryptedDataHashPrefix8 = encryptedDataHashPrefix8,
                    versionNumber = versionNumber,
                    zipEntryName = error.zipEntryName,
                )
                // InvalidResponse is a single object, so it is matched by identity; any other
                // SyncException is reported as decodeFailed.
                SyncException.InvalidResponse -> FailedBatchDescriptor(
                    reason = "invalidResponse",
                    encryptedDataHashPrefix8 = encryptedDataHashPrefix8,
                    versionNumber = versionNumber,
                )
                else -> FailedBatchDescriptor(
                    reason = "decodeFailed",
                    encryptedDataHashPrefix8 = encryptedDataHashPrefix8,
                    versionNumber = versionNumber,
                )
            }
        }

        /** Extract `versionNumber=` from a request url query string, or null when absent/non-numeric. */
        fun versionNumberFromUrl(url: String): Int? {
            // For example, "…?versionNumber=12&x=1" gives 12. A missing query, a missing `=`, an
            // empty value or a non-numeric value gives null. The first matching pair wins.
            val query = url.substringAfter('?', missingDelimiterValue = "")
            if (query.isEmpty()) return null
            val value = query.split('&')
                .firstOrNull { it.substringBefore('=') == "versionNumber" }
                ?.substringAfter('=', "")
            return value?.toIntOrNull()
        }

        // ------------------------------ envelope helpers ---------------------------

        /** Extract a JSON string field (`"key": "value"`), or null when absent. */
        private fun stringField(json: String, key: String): String? {
            // Matches a quoted value that may contain backslash escapes and returns it still
            // escaped. The first occurrence anywhere in the text wins, including occurrences
            // inside nested objects.
            val pattern = Regex("\"" + Regex.escape(key) + "\"\\s*:\\s*\"([^\"\\\\]*(?:\\\\.[^\"\\\\]*)*)\"")
            val match = pattern.find(json)
            return match?.groupValues?.get(1)
        }

        /**
         * Extract a JSON numeric field as `Int`, or null when absent. Used for the server
         * envelope `Code` field; a `Code` other than 200 means the server returned an
         * application-level error.
         */
        private fun intField(json: String, key: String): Int? {
            // Only integer literals match. A value outside the Int range gives null and is treated
            // as absent, so the `Code` check is skipped.
            val pattern = Regex("\"" + Regex.escape(key) + "\"\\s*:\\s*(-?\\d+)")
            val match = pattern.find(json)
            return match?.groupValues?.get(1)?.toIntOrNull()
        }

        /** Parse the download envelope into a (`Data`, `EncryptedDataHash`) pair, or null when absent. */
        fun parseDownloadFields(json: String): Pair<String, String>? {
            // Honour the server-envelope `Code` field: anything other than 200 is an
            // application-level error. `Code == 400` carrying the "versionNumber is empty"
            // message is surfaced as its own signal; other codes become a generic server error.
            intField(json, "Code")?.let { code ->
                if (code != 200) {
                    val message = stringField(json, "Message").orEmpty()
                    // Only code 400 with that message, matched case-insensitively, maps to
                    // VersionNumberEmpty. Every other non-200 code becomes ServerError.
                    if (code == 400 && message.contains("versionNumber is empty", ignoreCase = true)) {
                        throw SyncException.VersionNumberEmpty
                    }
                    throw SyncException.ServerError(code)
                }
            }
            val dataBase64 = stringField(json, "Data") ?: return null
            // When `Data` is present but the hash is missing, the response is invalid. This
            // differs from a missing `Data`, which returns null.
            val hash = stringField(json, "EncryptedDataHash") ?: throw SyncException.InvalidResponse
            return dataBase64 to hash
        }

        /** Encode the upload envelope as a minimal JSON object. */
        private fun encodeUploadBody(
            envelope: SyncUploadEnvelope,
            versionNumber: Int,
            pdaKey: String,
            keyId: String,
        ): String =
            "{\"data\":\"${envelope.dataBase64}\",\"pdaKey\":\"$pdaKey\"," +
                "\"versionNumber\":$versionNumber,\"hash\":\"${envelope.hashBase64}\"," +
                "\"keyId\":\"$keyId\"}"

        /** Encode the background-sync envelope: the upload envelope plus a sorted `entities` list. */
        fun encodeBackgroundSyncBody(
            envelope: SyncUploadEnvelope,
            versionNumber: Int,
            pdaKey: String,
            keyId: String,
            entities: Set<String>,
        ): String {
            // Sorting makes the entities order deterministic regardless of the Set's iteration
            // order. An empty set encodes as `"entities":[]`.
            val entitiesJson = entities.sorted().joinToString(",") { "\"$it\"" }
            return "{\"data\":\"${envelope.dataBase64}\",\"pdaKey\":\"$pdaKey\"," +
                "\"versionNumber\":$versionNumber,\"hash\":\"${envelope.hashBase64}\"," +
                "\"keyId\":\"$keyId\",\"entities\":[$entitiesJson]}"
        }

        /**
         * Permissively parse the commands response body. Empty → [ServerCommandResult.Empty];
         * JSON array → [ServerCommandResult.Commands] with each top-level element preserved as
         * [RawServerCommand.rawJson] (an array with no elements → [ServerCommandResult.Empty]);
         * JSON object → [ServerCommandResult.Commands] with that single object; anything else
         * → [ServerCommandResult.Disabled].
         */
        fun parseServerCommands(body: ByteArray): ServerCommandResult {
            // Trimming makes a whitespace-only body Empty and lets leading whitespace before `[`
            // or `{` be ignored.
            val text = String(body, Charsets.UTF_8).trim()
            if (text.isEmpty()) return ServerCommandResult.Empty
            return when (text.first()) {
                '[' -> {
                    val elements = splitTopLevelArrayElements(text)
                    // `[]` and `[ ]` produce no elements and are reported as Empty, not as an
                    // empty Commands list.
                    if (elements.isEmpty()) {
                        ServerCommandResult.Empty
                    } else {
                        ServerCommandResult.Commands(elements.map { RawServerCommand(it) })
                    }
                }
                '{' -> ServerCommandResult.Commands(listOf(RawServerCommand(text)))
                else -> ServerCommandResult.Disabled
            }
        }

        /**
         * Split the top-level elements of a JSON array string. Tracks bracket depth and string
         * literals so commas inside nested objects/arrays or string values do not split elements.
         */
        private fun splitTopLevelArrayElements(text: String): List<String> {
            val results = mutableListOf<String>()
            // Skip the opening '[' of the top-level array.
            val start = text.indexOf('[')
            // The caller has already checked that the text starts with `[`, so start is 0 and
            // scanning begins just after it.
            var i = start + 1
            val current = StringBuilder()
            var depth = 0
            var inString = false
            while (i < text.length) {
                val c = text[i]
                if (inString) {
                    current.append(c)
                    // Inside a string, a backslash and the character after it are copied together
                    // and skipped, so an escaped quote such as `"a\"b"` does not end the string
                    // early.
                    if (c == '\\' && i + 1 < text.length) {
                        current.append(text[i + 1])
                        i += 2
                        continue
                    }
                    if (c == '"') inString = false
                } else {
                    when (c) {
                        '"' -> { inString = true; current.append(c) }
                        '{', '[' -> { depth++; current.append(c) }
                        '}', ']' -> {
                            // A `]` at depth 0 closes the top-level array. The last element is
                            // flushed and anything after it in the text is ignored.
                            if (c == ']' && depth == 0) {
                                val element = current.toString().trim()
                                if (element.isNotEmpty()) results.add(element)
                                return results
                            }
                            // A closing bracket inside a nested value only lowers the depth and is
                            // kept as part of the current element.
                            depth--
                            current.append(c)
                        }
                        ',' -> {
                            // Only a comma at depth 0 separates elements. Blank pieces, as in
                            // `[,]` or a trailing comma, are dropped rather than kept as empty
                            // commands.
                            if (depth == 0) {
                                val element = current.toString().trim()
                                if (element.isNotEmpty()) results.add(element)
                                // The buffer is cleared so the next element starts empty.
                                current.setLength(0)
                            } else {
                                current.append(c)
                            }
                        }
                        else -> current.append(c)
                    }
                }
                i++
            }
            // Unterminated array: flush whatever was collected.
            val tail = current.toString().trim()
            // An array with no closing `]` still yields its collected elements, e.g.
            // `[{"a":1},{"b":2}` gives two.
            if (tail.isNotEmpty()) results.add(tail)
            return results
        }
    }
}
