/*
 * Keeps the planning panel choice as one exclusive mode plus a target-only flag, and converts it
 * to and from the menu bit mask; toggles return copies, and effective() drops options the menu
 * disallows.
 */
package ru.taldaza.domain.planning

data class CalendarPlanningSelection(
    val mode: PlanningPanelMode = PlanningPanelMode.OFF,
    val targetOnly: Boolean = false,
) {
    val mask: Int
        get() {
            val base = when (mode) {
                PlanningPanelMode.COMPANIES -> CalendarPlanningMenuBit.PLANNING_COMPANIES
                PlanningPanelMode.CLIENTS -> CalendarPlanningMenuBit.PLANNING_CLIENTS
                PlanningPanelMode.OFF -> 0
            }
            // CLIENTS with targetOnly gives 128 or 64 = 192, while OFF without targetOnly gives 0.
            return if (targetOnly) base or CalendarPlanningMenuBit.TARGET_ONLY else base
        }

    /**
     * Pressing the active mode again turns the panel off, and pressing the other mode switches to
     * it, so at most one mode is set.
     */
    fun togglingCompanies(): CalendarPlanningSelection = copy(
        mode = if (mode == PlanningPanelMode.COMPANIES) PlanningPanelMode.OFF else PlanningPanelMode.COMPANIES,
    )

    fun togglingClients(): CalendarPlanningSelection = copy(
        mode = if (mode == PlanningPanelMode.CLIENTS) PlanningPanelMode.OFF else PlanningPanelMode.CLIENTS,
    )

    fun togglingTargetOnly(): CalendarPlanningSelection = copy(targetOnly = !targetOnly)

    /**
     * Returns the selection minus any sub-options not available in [menu]. If the active mode is gated off,
     * collapses to [PlanningPanelMode.OFF]. Target-only is dropped when its menu bit is missing.
     */
    fun effective(menu: CalendarPlanningMenu): CalendarPlanningSelection {
        val newMode = when (mode) {
            PlanningPanelMode.COMPANIES ->
                if (menu.planningCompaniesAvailable) PlanningPanelMode.COMPANIES else PlanningPanelMode.OFF
            PlanningPanelMode.CLIENTS ->
                if (menu.planningClientsAvailable) PlanningPanelMode.CLIENTS else PlanningPanelMode.OFF
            PlanningPanelMode.OFF -> PlanningPanelMode.OFF
        }
        // Target-only survives only when it is selected and its menu bit is available.
        return CalendarPlanningSelection(mode = newMode, targetOnly = targetOnly && menu.targetOnlyAvailable)
    }

    companion object {
        fun parse(mask: Int): CalendarPlanningSelection {
            // COMPANIES is checked first, so a mask with both 32 and 128 set parses as COMPANIES,
            // and a mask with neither parses as OFF.
            val mode = when {
                (mask and CalendarPlanningMenuBit.PLANNING_COMPANIES) != 0 -> PlanningPanelMode.COMPANIES
                (mask and CalendarPlanningMenuBit.PLANNING_CLIENTS) != 0 -> PlanningPanelMode.CLIENTS
                else -> PlanningPanelMode.OFF
            }
            return CalendarPlanningSelection(
                mode = mode,
                targetOnly = (mask and CalendarPlanningMenuBit.TARGET_ONLY) != 0,
            )
        }
    }
}
