package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/**
 * Ошибка разбора одного поля не роняет остальные.
 */
object PhotoSettingsOverlayCodec {

    /** @return переопределение, или null если [raw] не JSON-объект; нераспознанные значения и чужие ключи игнорируются. */
    fun decode(json: Json, raw: String): PhotoSettingsOverlay? {
        // Unparsable text or a non-object root such as an array gives null.
        val root = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        // Each key decodes on its own, so a wrong-typed value becomes null for that field only and
        // merge keeps the bundled value.
        fun bool(key: String): Boolean? =
            root[key]?.let { runCatching { json.decodeFromJsonElement<Boolean>(it) }.getOrNull() }
        return PhotoSettingsOverlay(
            enableTakeProductPhoto = bool("enableTakeProductPhoto"),
            useICForPhotoBtn = bool("useICForPhotoBtn"),
        )
    }

    /** Сливает [overlay] поверх [bundled]; null-поле берётся из [bundled]. */
    fun merge(bundled: PhotoSettings, overlay: PhotoSettingsOverlay?): PhotoSettings {
        if (overlay == null) return bundled
        // Only null falls back; an explicit false in the overlay still replaces a bundled true.
        return bundled.copy(
            enableTakeProductPhoto = overlay.enableTakeProductPhoto ?: bundled.enableTakeProductPhoto,
            useICForPhotoBtn = overlay.useICForPhotoBtn ?: bundled.useICForPhotoBtn,
        )
    }
}
