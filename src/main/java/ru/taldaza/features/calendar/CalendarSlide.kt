package ru.taldaza.features.calendar

import java.time.LocalDate

/**
 * Pure direction mapping for the body slide animation: a later first day → forward, an earlier
 * one → backward; the same first day or a view-mode change → none.
 */
public object CalendarSlide {
    /**
     * Only first days are compared, so periods sharing a first day give NONE.
     */
    public fun direction(
        oldFirstDay: LocalDate,
        newFirstDay: LocalDate,
        viewChanged: Boolean,
    ): SlideDirection = when {
        // This is checked first, so a view change never slides, even if the first day also moved.
        viewChanged -> SlideDirection.NONE
        newFirstDay.isAfter(oldFirstDay) -> SlideDirection.FORWARD
        newFirstDay.isBefore(oldFirstDay) -> SlideDirection.BACKWARD
        else -> SlideDirection.NONE
    }

    /**
     * The slide direction for period navigation — but none while a drag is in progress.
     */
    public fun directionForNavigation(
        isDragging: Boolean,
        oldFirstDay: LocalDate,
        newFirstDay: LocalDate,
        viewChanged: Boolean,
    ): SlideDirection =
        if (isDragging) SlideDirection.NONE else direction(oldFirstDay, newFirstDay, viewChanged)
}
