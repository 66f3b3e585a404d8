/*
 * Reads a partial GPS settings override from JSON text and lays it over the bundled GpsSettings.
 * decode builds a GpsSettingsOverlay field by field, so one bad value nulls only that field. merge
 * keeps each non-null overlay field and otherwise falls back to the bundled value. decode's null
 * result can go straight into merge, which then returns the bundle unchanged.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

object GpsSettingsOverlayCodec {

    /**
     * Разбирает JSON-объект; неизвестные поля игнорируются, нечитаемые значения дают `null` в поле.
     * Невалидный корень — `null`.
     */
    fun decode(json: Json, raw: String): GpsSettingsOverlay? {
        // A parse failure and a non-object root, such as an array or a number, both give null for
        // the whole overlay.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // These helpers return null when the key is absent or its value fails to decode:
        // "accuracyMode": "high" gives accuracyMode = null and leaves the other fields untouched.
        fun bool(key: String): Boolean? = root[key]?.let { el ->
            runCatching { json.decodeFromJsonElement<Boolean>(el) }.getOrNull()
        }
        fun int(key: String): Int? = root[key]?.let { el ->
            runCatching { json.decodeFromJsonElement<Int>(el) }.getOrNull()
        }
        fun stringList(key: String): List<String>? = root[key]?.let { el ->
            runCatching { json.decodeFromJsonElement<List<String>>(el) }.getOrNull()
        }
        // Any JSON value is kept untyped here, and an explicit JSON null stays a JsonNull rather
        // than becoming Kotlin null.
        val yesNo = root["locationYesNoTextConfig"]
            ?.let { el ->
                runCatching { json.decodeFromJsonElement<JsonElement>(el) }.getOrNull()
            }
        return GpsSettingsOverlay(
            selectableAddress = bool("selectableAddress"),
            locationYesNoTextConfig = yesNo,
            hideGeoSegmentedControl = bool("hideGeoSegmentedControl"),
            minDistanceMetersToUpdate = int("minDistanceMetersToUpdate"),
            accuracyMode = int("accuracyMode"),
            cityTypes = stringList("cityTypes"),
            changedLocationSubDescription = bool("changedLocationSubDescription"),
            changeRequestCompanyAddressEnabled = bool("changeRequestCompanyAddressEnabled"),
        )
    }

    /**
     * Накладывает [overlay] на [bundled]; отсутствующие в наложении поля берутся из бандла.
     * Если [overlay] = null — возвращается бандл как есть.
     */
    fun merge(bundled: GpsSettings, overlay: GpsSettingsOverlay?): GpsSettings =
        if (overlay == null) {
            bundled
        } else {
            // Only Kotlin null means "not set", so an explicit false, 0 or empty list from the
            // overlay replaces the bundled value.
            bundled.copy(
                selectableAddress = overlay.selectableAddress ?: bundled.selectableAddress,
                locationYesNoTextConfig = overlay.locationYesNoTextConfig ?: bundled.locationYesNoTextConfig,
                hideGeoSegmentedControl = overlay.hideGeoSegmentedControl ?: bundled.hideGeoSegmentedControl,
                minDistanceMetersToUpdate = overlay.minDistanceMetersToUpdate
                    ?: bundled.minDistanceMetersToUpdate,
                accuracyMode = overlay.accuracyMode ?: bundled.accuracyMode,
                cityTypes = overlay.cityTypes ?: bundled.cityTypes,
                changedLocationSubDescription = overlay.changedLocationSubDescription
                    ?: bundled.changedLocationSubDescription,
                changeRequestCompanyAddressEnabled = overlay.changeRequestCompanyAddressEnabled
                    ?: bundled.changeRequestCompanyAddressEnabled,
            )
        }
}
