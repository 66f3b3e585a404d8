/*
 * The possible outcomes of an update check: an update is available, there is no update, the client
 * files are outdated, or the server returned an error code.
 */
package ru.taldaza.presentations.transport

sealed interface PresentationCheckUpdateResult {
    data object UpdateAvailable : PresentationCheckUpdateResult
    data object NoUpdate : PresentationCheckUpdateResult
    data object ClientFilesOutdated : PresentationCheckUpdateResult
    data class ServerError(val code: Int) : PresentationCheckUpdateResult
}
