package ru.taldaza.domain.changerequest

/**
 * Gating of the close-CR confirm action.
 *
 * Both conditions AND-gate the confirm:
 *  1. reason — selected, or not required, or the reason list is empty;
 *  2. comment — trimmed length ≥ [CR_COMMENT_MIN_LENGTH] or the close
 *     note is hidden.
 *
 * Pure domain.
 */
object CRConfirmGate {

    /** Minimum trimmed comment length for confirming. */
    const val CR_COMMENT_MIN_LENGTH = 6

    /** Whether the close-CR confirm is enabled. */
    fun crConfirmEnabled(
        /** A reason is required. */
        reasonRequired: Boolean,
        /** The reason list is empty; the reason condition then passes. */
        reasonListEmpty: Boolean,
        /** A reason is selected. */
        reasonSelected: Boolean,
        /** The close comment — trimmed before compare. */
        comment: String,
        /** The close note is hidden; the comment condition then passes. */
        noteHidden: Boolean,
    ): Boolean {
        // An empty reason list passes even when a reason is required, since no option could be
        // selected.
        val reasonOk = reasonSelected || !reasonRequired || reasonListEmpty
        // Trimming keeps padding from counting; "  abc  " is 3 characters and fails. A hidden note
        // skips the comment check entirely.
        val commentOk = noteHidden || comment.trim().length >= CR_COMMENT_MIN_LENGTH
        return reasonOk && commentOk
    }
}
