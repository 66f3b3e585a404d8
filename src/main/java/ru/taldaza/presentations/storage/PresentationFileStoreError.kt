/*
 * Errors thrown by the file store; PathOutsideSandbox keeps the rejected path as given.
 */
package ru.taldaza.presentations.storage

sealed class PresentationFileStoreError(message: String) : Exception(message) {
    class TempWebMissing : PresentationFileStoreError("web_tmp missing")
    class PathOutsideSandbox(val relativePath: String) : PresentationFileStoreError(relativePath)
}
