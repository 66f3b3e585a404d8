package ru.taldaza.features.calendar

import java.time.LocalDateTime

import ru.taldaza.domain.entity.Activity

/**
 * Бросает одну или несколько нагрузок в слот, начинающийся в [slotStart], через координатор.
 */
public suspend fun PlanningDropCoordinator.dropPlanningPayloads(
    payloads: List<PlanningDragPayload>,
    slotStart: LocalDateTime,
    existing: List<Activity>,
) {
    // This is pure delegation, so the order and placement of payloads are left to drop.
    drop(payloads, slotStart, existing)
}
