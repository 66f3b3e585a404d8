package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Частичное переопределение [FlutterSettings] поверх bundled-значений.
 * [kpi] сливается глубоко, остальные поля заменяются целиком.
 *
 * Все поля nullable: `null` означает, что остаётся значение бандла.
 */
data class FlutterSettingsOverlay(
    val planningJson: JsonElement? = null,
    val individualPlanningJson: JsonElement? = null,
    val kpiPortalUrl: String? = null,
    val kpi: JsonElement? = null,
    val enableStories: Boolean? = null,
)
