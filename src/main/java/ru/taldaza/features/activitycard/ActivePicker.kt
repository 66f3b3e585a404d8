package ru.taldaza.features.activitycard

/** Which picker sheet is currently open. */
internal enum class ActivePicker {
    /**
     * Reordering entries changes their ordinal values and the order of entries().
     */
    TYPE,
    SUB_TYPE,
    COMPANY,
    CLIENT,
    CANCEL_REASON,
    GROUP,
}
