/*
 * The outcome of a file-parts request: a list of part descriptors, nothing to transfer, or a
 * server error code.
 */
package ru.taldaza.presentations.transport

sealed interface PresentationFilePartsResult {
    data class Parts(val descriptors: List<PresentationPartDescriptor>) : PresentationFilePartsResult
    data object NothingToTransfer : PresentationFilePartsResult
    data class ServerError(val code: Int) : PresentationFilePartsResult
}
