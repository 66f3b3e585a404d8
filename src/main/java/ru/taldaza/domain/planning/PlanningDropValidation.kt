package ru.taldaza.domain.planning

import ru.taldaza.domain.entity.Activity

/**
 * Every rejection variant leaves the drop unapplied; only Valid means all three checks passed.
 */
sealed interface PlanningDropValidation {
    /** Точка вне окна создания — отказ без алерта. */
    data object SilentReject : PlanningDropValidation
    /** У той же компании в этот день уже есть активности — алерт со списком конфликтов. */
    data class RejectWithSameDayAlert(val conflicts: List<Activity>) : PlanningDropValidation
    /** Интервал пересекается с существующей активностью — алерт о пересечении. */
    data object RejectWithOverlapAlert : PlanningDropValidation
    data object Valid : PlanningDropValidation
}
