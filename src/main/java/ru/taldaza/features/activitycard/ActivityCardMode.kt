package ru.taldaza.features.activitycard

import java.time.LocalDateTime

/**
 * ActivityCard entry mode: create from a calendar slot, or edit.
 */
sealed interface ActivityCardMode {

    /**
     * Derived from the subtype, so any mode other than Create, including Edit, reports false.
     */
    val isCreate: Boolean
        get() = this is Create

    /** Create a new activity starting at a calendar slot. */
    data class Create(val slotStart: LocalDateTime) : ActivityCardMode

    /** Open an existing activity. */
    data class Edit(val activityId: Long) : ActivityCardMode
}
