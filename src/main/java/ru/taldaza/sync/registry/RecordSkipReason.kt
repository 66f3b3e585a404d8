package ru.taldaza.sync.registry

/**
 * Why a single record import was skipped.
 */
sealed interface RecordSkipReason {
    /** A required column was absent from the decoded frame fields. */
    data class RequiredColumnMissing(val column: String) : RecordSkipReason

    /** The record's table is not known. */
    data object UnknownTable : RecordSkipReason
}
