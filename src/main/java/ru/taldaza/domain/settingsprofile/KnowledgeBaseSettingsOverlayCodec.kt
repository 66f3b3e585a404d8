/*
 * Turns raw JSON text into a KnowledgeBaseSettingsOverlay and lays that overlay over bundled
 * KnowledgeBaseSettings. The result of decode, including a null, can be passed straight into
 * merge. In merge, each overlay field replaces the bundled value only when it is non-null.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * Разбирает JSON-объект с переопределениями параметров базы знаний и накладывает их на
 * bundled-значения. Если корень не является JSON-объектом, результат `null`; отсутствующий
 * ключ или значение неверного типа дают `null` для соответствующего параметра.
 */
object KnowledgeBaseSettingsOverlayCodec {
    fun decode(json: Json, raw: String): KnowledgeBaseSettingsOverlay? {
        // runCatching catches parse failures, so malformed text and a non-object root such as an
        // array both return null instead of throwing.
        val obj = runCatching { json.parseToJsonElement(raw) }.getOrNull() as? JsonObject ?: return null
        fun bool(key: String): Boolean? = obj[key]?.let {
            // Each key is decoded in its own runCatching, so a value that fails to decode nulls
            // only that field while the others still come through.
            runCatching { json.decodeFromJsonElement(Boolean.serializer(), it) }.getOrNull()
        }
        fun str(key: String): String? = obj[key]?.let {
            runCatching { json.decodeFromJsonElement(String.serializer(), it) }.getOrNull()
        }
        return KnowledgeBaseSettingsOverlay(
            fileDownloadable = bool("fileDownloadable"),
            articleDetailOnline = bool("articleDetailOnline"),
            articleUrlTemplate = str("articleUrlTemplate"),
            fileDownloadLimitedToSections = bool("fileDownloadLimitedToSections"),
        )
    }

    fun merge(bundled: KnowledgeBaseSettings, overlay: KnowledgeBaseSettingsOverlay?): KnowledgeBaseSettings {
        // A null overlay, for example from a failed decode, leaves the bundled settings unchanged.
        if (overlay == null) return bundled
        // copy keeps every other bundled field. For example, an overlay holding only
        // articleDetailOnline = false returns the bundled settings with just that flag switched
        // off.
        return bundled.copy(
            fileDownloadable = overlay.fileDownloadable ?: bundled.fileDownloadable,
            articleDetailOnline = overlay.articleDetailOnline ?: bundled.articleDetailOnline,
            articleUrlTemplate = overlay.articleUrlTemplate ?: bundled.articleUrlTemplate,
            fileDownloadLimitedToSections = overlay.fileDownloadLimitedToSections ?: bundled.fileDownloadLimitedToSections,
        )
    }
}
