package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No field has a default, so deserializing input that lacks any of them fails instead of falling
 * back.
 */
@Serializable
data class CalendarDayManagement(
    /** Enable the "Copy day" action. */
    val copyDayAvailable: Boolean,

    /** Forward range for copying a day, in days. */
    val copyDayIntervalDays: Int,

    /** Backward range for copying a day, in past days. */
    val copyDayPastDays: Int,

    /** Delete by double tap. */
    val deleteByDoubleTap: Boolean,

    /** Enable deleting a day. */
    val deleteDayAvailable: Boolean,

    /** Enable "Copy week" button. */
    val copyWeekEnabled: Boolean,

    val deleteAllDayAvailable: Boolean,

    val moveActiveCancelled: Boolean,
)
