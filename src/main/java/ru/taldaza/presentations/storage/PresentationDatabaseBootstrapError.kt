/*
 * Sealed error types for database bootstrap; each passes its reason on as the exception message.
 */
package ru.taldaza.presentations.storage

sealed class PresentationDatabaseBootstrapError(message: String) : Exception(message) {

    class DirectoryCreateFailed(val reason: String) : PresentationDatabaseBootstrapError(reason)

    class RecoveryFailed(val reason: String) : PresentationDatabaseBootstrapError(reason)
}
