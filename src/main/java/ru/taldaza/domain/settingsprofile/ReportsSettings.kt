package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Секция «reports» настроек.
 *
 *  - [isEnabled] включены ли отчёты.
 *  - [visibleReports] строковые id отображаемых отчётов.
 *  - [isDbAvailable] доступность отчётов по БД.
 *  - [supportApiConfig] настройки support-API в виде сырого [JsonElement].
 */
@Serializable
data class ReportsSettings(
    val isEnabled: Boolean,
    val visibleReports: List<String>,
    val isDbAvailable: Boolean,
    val supportApiConfig: JsonElement,
)
