/*
 * Wraps a Ktor client to discover a sync gateway from a plist and to run GET and POST calls with
 * logging, retries and proxy fallback. get and post both go through executeWithRetry, which logs
 * each attempt, checks the status with classify, and on success stores the request URL without its
 * query as the last known good URL, in memory and in SharedPreferences. postWithFallback starts
 * from a URL chosen by ProxyFallback, which is given that stored URL, and on a SyncException moves
 * to the next untried URL of the fallback chain. Each of those URLs gets its own full retry loop.
 * discoverGateway fetches once without retries and hands the body to parsePlistMinimal in the
 * companion.
 */
package ru.taldaza.network.http

import android.content.SharedPreferences
import io.ktor.client.HttpClient as KtorHttpClient
import io.ktor.client.engine.HttpClientEngine
import io.ktor.client.request.get
import io.ktor.client.request.headers
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.http.HttpHeaders
import io.ktor.http.userAgent
import java.net.URLEncoder
import java.util.UUID
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

/**
 * HTTP client used by the sync layer for gateway discovery, GET and POST operations
 * with proxy fallback and retry policy.
 *
 * Without an explicit [HttpClientEngine] the client from
 * [HttpClientConfig.defaultProductionClient] is used.
 */
public class HttpClient(
    engine: HttpClientEngine? = null,
    private val logger: NetworkLogger,
    private val dnsResolver: DnsResolver = DefaultDnsResolver(),
    private val userAgentProvider: UserAgentProvider,
    private val retryPolicy: RetryPolicy = RetryPolicy(),
    private val proxyFallback: ProxyFallback = ProxyFallback(),
    private val sharedPreferences: SharedPreferences? = null,
    private val lastKnownGoodUrlPrefsKey: String = LAST_KNOWN_GOOD_URL_PREFS_KEY,
) {
    /**
     * An injected engine gets a bare Ktor client with no extra configuration; dnsResolver is used
     * only when no engine is given.
     */
    private val client: KtorHttpClient =
        if (engine != null) {
            KtorHttpClient(engine)
        } else {
            HttpClientConfig.defaultProductionClient(dnsResolver)
        }

    /**
     * Read from preferences once at construction, so a URL stored by an earlier process is what
     * postWithFallback first sees. It is null when there are no preferences or the key is absent.
     * The field is volatile so a write from one coroutine thread is seen by readers on another.
     */
    @Volatile
    private var lastKnownGoodUrl: String? =
        sharedPreferences?.getString(lastKnownGoodUrlPrefsKey, null)

    /** Current last known good URL (without query). */
    public fun currentLastKnownGoodUrl(): String? = lastKnownGoodUrl

    /** Clears the last known good URL in memory and in preferences. */
    public fun clearLastKnownGoodUrl() {
        // The in-memory value is cleared right away, while apply() writes the preference removal
        // asynchronously.
        lastKnownGoodUrl = null
        sharedPreferences?.edit()?.remove(lastKnownGoodUrlPrefsKey)?.apply()
    }

    /**
     * Discover gateway via URL pattern `https://{gatewayHost}/settings.plist?user={login}`.
     * Any transport failure, a non-200 status or an unparseable plist results in
     * [SyncException.DiscoveryFailed].
     */
    public suspend fun discoverGateway(request: DiscoveryRequest): DiscoveryResult {
        // Only the login is form-encoded (UTF-8, so a space becomes '+'); gatewayHost is inserted
        // exactly as given.
        val url = "https://${request.gatewayHost}/settings.plist?user=${request.login.urlEncode()}"
        // The log records only whether a last known good URL exists, not its value, and the
        // primary URL is logged without its query, so the login does not appear.
        val safeMetadata = HttpLoggingEvents.sanitize(
            mapOf(
                "primary_url" to HttpLoggingEvents.stripQuery(url),
                "syncSessionId" to request.syncSessionId.toString(),
                "lastKnownGood_valid" to (lastKnownGoodUrl != null).toString(),
            ),
        )
        logger.info(HttpLoggingEvents.DISCOVERY_REFRESH, "Network", safeMetadata)
        // Every request exception other than cancellation is replaced by DiscoveryFailed, and its
        // cause is not kept.
        val response = kotlin.runCatching {
            client.get(url) {
                headers {
                    userAgent(userAgentProvider.userAgent(SyncEndpoint.DISCOVERY))
                }
            }
        }.getOrElse {
            // Cancellation is rethrown so the coroutine can stop; every other failure becomes
            // DiscoveryFailed.
            if (it is CancellationException) throw it
            throw SyncException.DiscoveryFailed
        }
        // Only exactly 200 is accepted here, so a 204 fails discovery even though classify would
        // accept it for get and post.
        if (response.status.value != 200) {
            throw SyncException.DiscoveryFailed
        }
        // The plist is read with regex-based extraction of a small set of keys.
        val bodyBytes = response.bodyAsBytes()
        val parsed = parsePlistMinimal(bodyBytes)
        // The parser returns null only when syncGatewayUrl is missing, and that also ends as
        // DiscoveryFailed.
        return parsed ?: throw SyncException.DiscoveryFailed
    }

    /**
     * Returns the body bytes with the status code; once classify has passed, that code is always
     * in 200..299.
     */
    public suspend fun get(request: GetRequest): Pair<ByteArray, Int> = executeWithRetry(
        method = "GET",
        url = request.url,
        syncSessionId = request.syncSessionId,
    ) {
        client.get(request.url) {
            headers {
                userAgent(userAgentProvider.userAgent(request.endpoint))
            }
        }
    }

    public suspend fun post(request: PostRequest): Pair<ByteArray, Int> = executeWithRetry(
        method = "POST",
        url = request.url,
        syncSessionId = request.syncSessionId,
    ) {
        // Content-Type comes from the request; the body bytes are sent unchanged.
        client.post(request.url) {
            setBody(request.body)
            headers {
                append(HttpHeaders.ContentType, request.contentType)
            }
            userAgent(userAgentProvider.userAgent(request.endpoint))
        }
    }

    /**
     * Try POST with strict fallback policy over a provided DiscoveryResult-based request factory.
     * The factory constructs the PostRequest for a given base URL.
     */
    public suspend fun postWithFallback(
        discovery: DiscoveryResult,
        bodyForUrl: (String) -> PostRequest,
    ): Pair<ByteArray, Int> {
        // The value of lastKnownGoodUrl is read once, when the call starts; a write made by
        // another call during the loop does not change the starting URL.
        val initial = proxyFallback.selectInitialUrl(discovery, lastKnownGoodUrl)
        var lastError: SyncException? = null

        // URLs already attempted in this call. The chain is recomputed from the current URL on
        // every failure, and this set keeps any URL from being posted to twice.
        val tried = mutableSetOf<String>()
        var currentUrl = initial
        var shouldTryFallback = true

        while (shouldTryFallback) {
            tried.add(currentUrl)

            try {
                // The request is built again for each URL. A SyncException thrown by the factory
                // also moves on to the next URL, while other exceptions leave the loop at once.
                val req = bodyForUrl(currentUrl)
                // post has already run its own retries, so fallback happens only after retryPolicy
                // has given up on this URL.
                return post(req)
            } catch (e: SyncException) {
                lastError = e
                shouldTryFallback = false

                val candidate = proxyFallback
                    .fallbackChain(discovery, currentUrl)
                    .firstOrNull { it !in tried }

                // When no untried candidate remains, the error from the last URL is what the
                // caller sees.
                if (candidate == null) {
                    throw e
                }

                val fromNoQuery = HttpLoggingEvents.stripQuery(currentUrl)
                val toNoQuery = HttpLoggingEvents.stripQuery(candidate)
                // The reason is the exception's class simple name, for example "Http" for
                // SyncException.Http.
                val reason = e::class.simpleName ?: "Unknown"

                logger.info(
                    HttpLoggingEvents.PROXY_FALLBACK,
                    "Network",
                    HttpLoggingEvents.sanitize(
                        mapOf(
                            "from_url_no_query" to fromNoQuery,
                            "to_url_no_query" to toNoQuery,
                            "reason" to reason,
                        ),
                    ),
                )

                currentUrl = candidate
                shouldTryFallback = true
            }
        }

        // Should be unreachable due to throw inside loop; required to satisfy typing.
        throw lastError ?: SyncException.InvalidResponse
    }

    private suspend fun executeWithRetry(
        method: String,
        url: String,
        syncSessionId: UUID,
        block: suspend () -> HttpResponse,
    ): Pair<ByteArray, Int> {
        // attempt starts at 1 and is passed to shouldRetry and delayMs. The retry-scheduled log
        // reports attempt + 1, the number of the next try.
        var attempt = 1
        while (true) {
            val startTs = nowMs()
            emitRequestStart(url, method, attempt, syncSessionId)

            try {
                // The body is read in full before classification, so error responses are also
                // consumed and their size is logged.
                val response = block()
                val statusCode = response.status.value
                val bytes = response.bodyAsBytes()

                val durationMs = (nowMs() - startTs).toLong()
                // Logged for every response that arrives. A 503 therefore logs RESPONSE_SUCCESS
                // first, and then RESPONSE_ERROR once classify throws.
                emitResponseSuccess(url, statusCode, durationMs, bytes.size, syncSessionId)

                // Classification (finishes on failure via throw)
                classify(statusCode)

                // Reached only for 2xx. GET successes update this URL as well, which changes the
                // starting URL of later postWithFallback calls.
                persistLastKnownGood(url)
                return Pair(bytes, statusCode)
            } catch (e: SyncException) {
                val shouldRetry = retryPolicy.shouldRetry(e, attempt)
                val errorKind = e::class.simpleName ?: "Unknown"
                // A status code is logged only for Http errors; InvalidResponse and other kinds
                // have none.
                val statusCode = if (e is SyncException.Http) e.statusCode else null
                emitResponseError(url, errorKind, statusCode, attempt, syncSessionId)

                if (!shouldRetry) {
                    throw e
                }

                val backoffMs = retryPolicy.delayMs(attempt)
                emitRetryScheduled(url, backoffMs, attempt + 1, errorKind, syncSessionId)

                delay(backoffMs)
                attempt += 1
            } catch (c: CancellationException) {
                throw c
            } catch (t: Throwable) {
                // Wrap unexpected transport-ish errors into Transport for deterministic handling.
                val syncErr = SyncException.Transport(t)
                // Any other throwable, such as a connection or body-read failure, goes through the
                // same retry decision as a SyncException.
                val shouldRetry = retryPolicy.shouldRetry(syncErr, attempt)
                val errorKind = syncErr::class.simpleName ?: "Unknown"
                emitResponseError(url, errorKind, null, attempt, syncSessionId)

                if (!shouldRetry) {
                    throw syncErr
                }

                val backoffMs = retryPolicy.delayMs(attempt)
                emitRetryScheduled(url, backoffMs, attempt + 1, errorKind, syncSessionId)

                delay(backoffMs)
                attempt += 1
            }
        }
    }

    /**
     * Any 4xx or 5xx throws Http with that code, while other non-2xx codes, such as 304, throw
     * InvalidResponse. Whether a failure is retried is decided by retryPolicy, not here.
     */
    private fun classify(statusCode: Int) {
        when {
            statusCode in 200..299 -> return
            statusCode == 502 || statusCode == 503 || statusCode == 504 -> throw SyncException.Http(statusCode)
            statusCode in 400..499 || statusCode in 500..599 -> throw SyncException.Http(statusCode)
            else -> throw SyncException.InvalidResponse
        }
    }

    /**
     * Stored without the query so it matches what currentLastKnownGoodUrl returns; the preference
     * write is asynchronous.
     */
    private fun persistLastKnownGood(url: String) {
        val urlNoQuery = HttpLoggingEvents.stripQuery(url)
        lastKnownGoodUrl = urlNoQuery
        sharedPreferences?.edit()?.putString(lastKnownGoodUrlPrefsKey, urlNoQuery)?.apply()
    }

    /**
     * Every emit helper passes its metadata through sanitize and logs URLs only without their
     * query.
     */
    private suspend fun emitRequestStart(url: String, method: String, attempt: Int, syncSessionId: UUID) {
        logger.info(
            HttpLoggingEvents.REQUEST_START,
            "Network",
            HttpLoggingEvents.sanitize(
                mapOf(
                    "url_no_query" to HttpLoggingEvents.stripQuery(url),
                    "method" to method,
                    "attempt" to attempt.toString(),
                    "syncSessionId" to syncSessionId.toString(),
                ),
            ),
        )
    }

    private suspend fun emitResponseSuccess(
        url: String,
        statusCode: Int,
        durationMs: Long,
        payloadSize: Int,
        syncSessionId: UUID,
    ) {
        logger.info(
            HttpLoggingEvents.RESPONSE_SUCCESS,
            "Network",
            HttpLoggingEvents.sanitize(
                mapOf(
                    "url_no_query" to HttpLoggingEvents.stripQuery(url),
                    "statusCode" to statusCode.toString(),
                    "duration_ms" to durationMs.toString(),
                    "payload_size" to payloadSize.toString(),
                    "syncSessionId" to syncSessionId.toString(),
                ),
            ),
        )
    }

    private suspend fun emitResponseError(
        url: String,
        errorKind: String,
        statusCode: Int?,
        attempt: Int,
        syncSessionId: UUID,
    ) {
        // The map is mutable so statusCode is added only when a status is known.
        val meta = mutableMapOf(
            "url_no_query" to HttpLoggingEvents.stripQuery(url),
            "errorKind" to errorKind,
            "attempt" to attempt.toString(),
            "syncSessionId" to syncSessionId.toString(),
        )
        if (statusCode != null) {
            meta["statusCode"] = statusCode.toString()
        }

        logger.error(
            HttpLoggingEvents.RESPONSE_ERROR,
            "Network",
            HttpLoggingEvents.sanitize(meta),
        )
    }

    private suspend fun emitRetryScheduled(
        url: String,
        delayMs: Long,
        attempt: Int,
        errorKind: String,
        syncSessionId: UUID,
    ) {
        logger.info(
            HttpLoggingEvents.RETRY_SCHEDULED,
            "Network",
            HttpLoggingEvents.sanitize(
                mapOf(
                    "url_no_query" to HttpLoggingEvents.stripQuery(url),
                    "delay_ms" to delayMs.toString(),
                    "attempt" to attempt.toString(),
                    "errorKind" to errorKind,
                    "syncSessionId" to syncSessionId.toString(),
                ),
            ),
        )
    }

    /**
     * Wall-clock milliseconds, so a duration follows any system clock change made during a
     * request.
     */
    private fun nowMs(): Long = System.currentTimeMillis()

    private fun String.urlEncode(): String = URLEncoder.encode(this, Charsets.UTF_8.name())

    public data class DiscoveryRequest(
        val gatewayHost: String,
        val login: String,
        val syncSessionId: UUID,
    )

    public data class GetRequest(
        val url: String,
        val syncSessionId: UUID,
        val endpoint: SyncEndpoint,
    )

    /**
     * The members are overridden because a data class compares a ByteArray by identity. Two
     * requests with equal body contents would otherwise differ.
     */
    public data class PostRequest(
        val url: String,
        val body: ByteArray,
        val contentType: String,
        val syncSessionId: UUID,
        val endpoint: SyncEndpoint,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is PostRequest) return false
            return url == other.url &&
                body.contentEquals(other.body) &&
                contentType == other.contentType &&
                syncSessionId == other.syncSessionId &&
                endpoint == other.endpoint
        }

        // Uses the same fields, in the same order, as equals, with the body hashed by content, so
        // equal requests hash equally.
        override fun hashCode(): Int {
            var result = url.hashCode()
            result = 31 * result + body.contentHashCode()
            result = 31 * result + contentType.hashCode()
            result = 31 * result + syncSessionId.hashCode()
            result = 31 * result + endpoint.hashCode()
            return result
        }
    }

    /**
     * Releases the resources of the underlying Ktor client.
     */
    public fun close() {
        client.close()
    }

    public companion object {
        /**
         * Default preference key; the constructor can take another one to keep separate stored
         * URLs apart.
         */
        public const val LAST_KNOWN_GOOD_URL_PREFS_KEY: String = "ru.taldaza.network.lastKnownGoodSyncUrl"

        /**
         * Minimal plist field extraction for discovery parameters.
         * Returns a DiscoveryResult or null if the gateway URL is missing.
         */
        internal fun parsePlistMinimal(bytes: ByteArray): DiscoveryResult? {
            // Decoded as UTF-8; each lookup below returns only the first match in the whole text.
            val text = bytes.decodeToString()
            // Simple regex-based extraction of <key>..</key><string>..</string>
            fun field(key: String): String? {
                // The key is placed in the pattern as is, and [^<]+ means an empty
                // <string></string> does not match, so the field is null.
                val pattern = Regex("""<key>$key</key>\s*<string>([^<]+)</string>""")
                return pattern.find(text)?.groupValues?.getOrNull(1)
            }
            fun intField(key: String): Int? {
                // Accepts the value in either <integer> or <string> tags and trims it, so
                // "<integer> 30 </integer>" gives 30; a non-numeric value gives null.
                val pattern = Regex("""<key>$key</key>\s*<(?:integer|string)>([^<]+)</(?:integer|string)>""")
                return pattern.find(text)?.groupValues?.getOrNull(1)?.trim()?.toIntOrNull()
            }
            // Gateway proxy URLs are nested under <key>syncGatewayProxyUrls</key>
            // <array><string>...</string>...</array>; each <string> item is extracted.
            fun urlListField(key: String): List<String> {
                // The lazy match stops at the first </array> after the key. A missing key gives an
                // empty body and so an empty list.
                val arrayPattern = Regex("""<key>$key</key>\s*<array>([\s\S]*?)</array>""")
                val arrayBody = arrayPattern.find(text)?.groupValues?.getOrNull(1) ?: ""
                val itemPattern = Regex("""<string>([^<]+)</string>""")
                return itemPattern.findAll(arrayBody).map { it.groupValues[1] }.toList()
            }
            // Only the primary URL is required; every other field may be null or empty without
            // failing discovery.
            val primary = field("syncGatewayUrl") ?: return null
            return DiscoveryResult(
                primary,
                urlListField("syncGatewayProxyUrls"),
                field("serverUrl"),
                intField("ContinuousSyncPollingIntervalSeconds"),
                intField("SyncFreshnessThresholdHours"),
                intField("SyncServerUtcOffsetHours"),
            )
        }
    }
}
