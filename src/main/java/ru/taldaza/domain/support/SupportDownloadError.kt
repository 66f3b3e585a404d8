/*
 * Flattens a download outcome into an error code, dropping payloads such as the downloaded file or
 * the network reason.
 */
package ru.taldaza.domain.support

enum class SupportDownloadError {
    BAD_TOKEN,
    NOT_FOUND,
    EXPIRED,
    RATE_LIMITED,
    NETWORK;

    companion object {
        /**
         * Success yields null, so a non-null result always signals a failure.
         */
        fun from(outcome: SupportDownloadOutcome): SupportDownloadError? = when (outcome) {
            is SupportDownloadOutcome.Success -> null
            SupportDownloadOutcome.BadToken -> BAD_TOKEN
            SupportDownloadOutcome.NotFound -> NOT_FOUND
            SupportDownloadOutcome.Expired -> EXPIRED
            SupportDownloadOutcome.RateLimited -> RATE_LIMITED
            is SupportDownloadOutcome.Network -> NETWORK
        }
    }
}
