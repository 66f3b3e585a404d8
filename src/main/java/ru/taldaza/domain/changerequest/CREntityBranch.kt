package ru.taldaza.domain.changerequest

/**
 * The entity branches of the close-CR reason dictionary.
 *
 * Known raw values map to [Client] / [Company]; anything else becomes [Unknown].
 */
sealed interface CREntityBranch {

    /** The raw wire string of the branch. */
    val rawValue: String

    /** Client branch. */
    data object Client : CREntityBranch {
        /**
         * Must equal the string matched in from(), or Client would not map back to itself.
         */
        override val rawValue: String = "Client"
    }

    /** Company branch. */
    data object Company : CREntityBranch {
        override val rawValue: String = "Company"
    }

    /** A raw wire branch not mapped to a known one. */
    data class Unknown(override val rawValue: String) : CREntityBranch

    /**
     * Matching is case-sensitive, so "client" becomes Unknown. Unknown keeps the raw string, so
     * unmapped branches keep their wire value.
     */
    companion object {

        /** Maps the raw wire string to a [CREntityBranch]. */
        fun from(raw: String): CREntityBranch = when (raw) {
            "Client" -> Client
            "Company" -> Company
            else -> Unknown(raw)
        }
    }
}
