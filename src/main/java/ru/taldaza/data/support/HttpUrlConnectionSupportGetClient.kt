/*
 * Performs one GET on the IO dispatcher with the given headers and fixed timeouts, and returns the
 * status code with the whole body read into memory. The finally block disconnects the connection
 * whether the request returns or throws.
 */
package ru.taldaza.data.support

import java.net.HttpURLConnection
import java.net.URL
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Плоский GET на `HttpURLConnection`.
 */
public class HttpUrlConnectionSupportGetClient @Inject constructor() : SupportHttpGetClient {

    override suspend fun get(url: String, headers: Map<String, String>): SupportHttpResponse =
        withContext(Dispatchers.IO) {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "GET"
                connection.connectTimeout = CONNECT_TIMEOUT_MS
                connection.readTimeout = READ_TIMEOUT_MS
                headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }

                val code = connection.responseCode
                // Any code outside 200..299 reads errorStream, so a 404 or 500 body is still
                // returned. errorStream can be null, and the next line turns that into an empty
                // array.
                val stream = if (code in 200..299) connection.inputStream else connection.errorStream
                val body = stream?.use { it.readBytes() } ?: ByteArray(0)
                SupportHttpResponse(statusCode = code, body = body)
            } finally {
                connection.disconnect()
            }
        }

    public companion object {
        /**
         * Connecting waits at most 60 s. The 300_000 ms read timeout (5 min) limits each wait for
         * data, not the whole download.
         */
        private const val CONNECT_TIMEOUT_MS = 60_000
        private const val READ_TIMEOUT_MS = 300_000
    }
}
