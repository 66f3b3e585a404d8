package ru.taldaza.domain.planning

/** Menu bits for the calendar planning options. */
object CalendarPlanningMenuBit {
    /**
     * These are distinct single bits, so they combine with or and are tested with and.
     */
    const val PLANNING_COMPANIES: Int = 32
    const val TARGET_ONLY: Int = 64
    const val PLANNING_CLIENTS: Int = 128
}
