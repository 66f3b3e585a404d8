/*
 * Result of downloading a report: a file on success, or one of five failures, where only a network
 * failure carries a reason.
 */
package ru.taldaza.domain.support

import java.io.File

sealed interface SupportDownloadOutcome {
    data class Success(val file: File) : SupportDownloadOutcome
    data object BadToken : SupportDownloadOutcome
    data object NotFound : SupportDownloadOutcome
    data object Expired : SupportDownloadOutcome
    data object RateLimited : SupportDownloadOutcome
    data class Network(val reason: String) : SupportDownloadOutcome
}
