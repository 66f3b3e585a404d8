/*
 * The outcome of pushing the client file inventory: success or a server error code.
 */
package ru.taldaza.presentations.transport

sealed interface PresentationSetClientFilesResult {
    data object Ok : PresentationSetClientFilesResult
    data class ServerError(val code: Int) : PresentationSetClientFilesResult
}
