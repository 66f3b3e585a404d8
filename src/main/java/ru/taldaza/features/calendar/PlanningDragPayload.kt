/*
 * Carries one dragged item: a company or client target, a title and an optional company type name.
 */
package ru.taldaza.features.calendar

data class PlanningDragPayload(
    val target: Target,
    val companyTypeName: String?,
    val title: String,
) {

    sealed interface Target {

        data class Company(val companyId: Long) : Target

        data class Client(val clientId: Long, val companyId: Long?) : Target
    }

    /**
     * Null only for a client target without a company; clientId is null for company targets.
     */
    val companyId: Long?
        get() = when (val t = target) {
            is Target.Company -> t.companyId
            is Target.Client -> t.companyId
        }

    val clientId: Long?
        get() = (target as? Target.Client)?.clientId
}
