package ru.taldaza.domain.planning

/**
 * Режим панели планирования:
 * [OFF] — панели нет; [COMPANIES] — карточки компаний; [CLIENTS] — карточки клиентов.
 */
enum class PlanningPanelMode { OFF, COMPANIES, CLIENTS }
