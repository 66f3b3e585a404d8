package ru.taldaza.data.sync

/**
 * Why an item was skipped. Closed so a `when` over it can be exhaustive.
 */
sealed interface SkipReason {
    /** The target table is not known. */
    data object UnknownTable : SkipReason

    /** A required column was absent. */
    data class RequiredColumnMissing(val column: String) : SkipReason
}
