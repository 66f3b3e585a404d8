package ru.taldaza.domain.planning

/**
 * Read/write store for the calendar's bit-packed visible-items mask.
 */
interface CalendarVisibleItemsStore {
    /**
     * Load and save exchange the whole mask as one Int.
     */
    fun loadMask(): Int
    fun saveMask(mask: Int)
}
