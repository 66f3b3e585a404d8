package ru.taldaza.domain.planning

import java.time.LocalDate

import ru.taldaza.domain.entity.Activity

/**
 * Snapshot of a planning drop event: the dropped time range, its day and the related activities.
 */
data class PlanningDropInput(
    val dropStart: String,
    val dropEnd: String,
    val dropDay: LocalDate,
    val overlapCandidates: List<Activity> = emptyList(),
    /**
     * Activities on the same day with the same company as the drop.
     */
    val sameCompanySameDayActivities: List<Activity> = emptyList(),
)
