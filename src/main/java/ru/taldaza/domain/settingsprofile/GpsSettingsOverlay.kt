package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Опциональное наложение поверх [GpsSettings]: заданные поля подменяют значения бандла.
 */
data class GpsSettingsOverlay(
    val selectableAddress: Boolean? = null,
    val locationYesNoTextConfig: JsonElement? = null,
    val hideGeoSegmentedControl: Boolean? = null,
    /** Минимальное смещение (м) для обновления геолокации. */
    val minDistanceMetersToUpdate: Int? = null,
    val accuracyMode: Int? = null,
    /** Типы городов (как в [GpsSettings]). */
    val cityTypes: List<String>? = null,
    val changedLocationSubDescription: Boolean? = null,
    val changeRequestCompanyAddressEnabled: Boolean? = null,
)
