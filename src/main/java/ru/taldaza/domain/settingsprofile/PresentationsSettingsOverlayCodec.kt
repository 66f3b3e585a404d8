/*
 * Turns a JSON string into a presentations overlay and layers it onto bundled presentations
 * settings. decode reads only nine known boolean keys, and merge replaces each bundled field whose
 * overlay value is non-null. A null result from decode passes through merge as the unchanged
 * bundled settings, so decode can feed merge directly.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Парсер полей [PresentationsSettingsOverlay] из произвольного JSON.
 * Игнорирует ключи, не относящиеся к presentations.
 */
object PresentationsSettingsOverlayCodec {

    /**
     * Returns null only when raw fails to parse or its top level is not a JSON object; otherwise
     * returns an overlay, possibly with every field null.
     */
    fun decode(
        json: Json,
        raw: String,
    ): PresentationsSettingsOverlay? {
        val parsed = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject
            ?: return null

        // A missing key, a JSON null, or a value that does not decode as Boolean all give null, so
        // that field later falls back to bundled.
        fun bool(key: String): Boolean? = parsed[key]?.let { runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull() }

        return PresentationsSettingsOverlay(
            isEnabled = bool("isEnabled"),
            showSlideNumber = bool("showSlideNumber"),
            isAutomaticShow = bool("isAutomaticShow"),
            openedPresentationsField = bool("openedPresentationsField"),
            savedUrlDisabled = bool("savedUrlDisabled"),
            actionMenuDisabled = bool("actionMenuDisabled"),
            statusBarShown = bool("statusBarShown"),
            disableInternetCheck = bool("disableInternetCheck"),
            tapMarkerPresentationOnly = bool("tapMarkerPresentationOnly"),
        )
    }

    /**
     * Слить bundled [PresentationsSettings] с overlay. Если overlay == null — вернуть bundled.
     * Поля overlay с non-null значением принудительно перекрывают bundled.
     */
    fun merge(
        bundled: PresentationsSettings,
        overlay: PresentationsSettingsOverlay?,
    ): PresentationsSettings {
        if (overlay == null) return bundled
        // Each field is chosen on its own: overlay statusBarShown=false over bundled true gives
        // false, while a null overlay value keeps true.
        return bundled.copy(
            isEnabled = overlay.isEnabled ?: bundled.isEnabled,
            showSlideNumber = overlay.showSlideNumber ?: bundled.showSlideNumber,
            isAutomaticShow = overlay.isAutomaticShow ?: bundled.isAutomaticShow,
            openedPresentationsField = overlay.openedPresentationsField ?: bundled.openedPresentationsField,
            savedUrlDisabled = overlay.savedUrlDisabled ?: bundled.savedUrlDisabled,
            actionMenuDisabled = overlay.actionMenuDisabled ?: bundled.actionMenuDisabled,
            statusBarShown = overlay.statusBarShown ?: bundled.statusBarShown,
            disableInternetCheck = overlay.disableInternetCheck ?: bundled.disableInternetCheck,
            tapMarkerPresentationOnly = overlay.tapMarkerPresentationOnly ?: bundled.tapMarkerPresentationOnly,
        )
    }
}
