package ru.taldaza.features.calendar

/**
 * Подтверждает брошенные нагрузки; когда проекция опустела, панель чистит выделение.
 */
public suspend fun PlanningDropCoordinator.confirmPlanningDrop(planningPanelVm: PlanningPanelViewModel?) {
    confirm()
    // The selection stays while any projected payloads remain, and a null panel skips clearing.
    if (projected.value.isEmpty()) planningPanelVm?.clearSelection()
}
