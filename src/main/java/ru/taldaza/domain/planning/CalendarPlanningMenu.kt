/*
 * Decodes a menu bit mask into three availability flags; bits other than the three planning bits
 * are ignored.
 */
package ru.taldaza.domain.planning

/**
 * Availability of the planning add-on rows, decoded from a menu bit mask.
 */
data class CalendarPlanningMenu(
    val planningCompaniesAvailable: Boolean,
    val planningClientsAvailable: Boolean,
    val targetOnlyAvailable: Boolean,
) {
    companion object {
        /**
         * Mask 160 (32 + 128) makes companies and clients available, but not target-only.
         */
        fun available(mask: Int): CalendarPlanningMenu = CalendarPlanningMenu(
            planningCompaniesAvailable = (mask and CalendarPlanningMenuBit.PLANNING_COMPANIES) != 0,
            planningClientsAvailable = (mask and CalendarPlanningMenuBit.PLANNING_CLIENTS) != 0,
            targetOnlyAvailable = (mask and CalendarPlanningMenuBit.TARGET_ONLY) != 0,
        )
    }
}
