package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement

/** Декодер/слияние overlay'ев — pure-функции. */
object TimeSettingsOverlayCodec {
    /**
     * Safe decode: для нечитаемого или не-object JSON возвращает `null`.
     * Поля разбираются по одному: отсутствующее или нечитаемое поле становится `null`,
     * не мешая остальным.
     */
    fun decode(
        json: Json,
        raw: String,
    ): TimeSettingsOverlay? {
        // Malformed JSON or a non-object root yields a null overlay, which merge treats as no
        // overrides at all.
        val obj = runCatching { json.parseToJsonElement(raw) as? JsonObject }.getOrNull() ?: return null
        val polling =
            obj["serverTimePollingMinutes"]?.let {
                // Each field is decoded in its own runCatching, so one unreadable value becomes
                // null and falls back to the bundled value without discarding the other fields.
                runCatching { json.decodeFromJsonElement<Int>(it) }.getOrNull()
            }
        val validity =
            obj["serverTimeValidityMinutes"]?.let {
                runCatching { json.decodeFromJsonElement<Int>(it) }.getOrNull()
            }
        val absenceLogging =
            obj["serverTimeAbsenceLoggingMinutes"]?.let {
                runCatching { json.decodeFromJsonElement<Int>(it) }.getOrNull()
            }
        return TimeSettingsOverlay(
            serverTimePollingMinutes = polling,
            serverTimeValidityMinutes = validity,
            serverTimeAbsenceLoggingMinutes = absenceLogging,
        )
    }

    /**
     * Слияние бандл-настроек с overlay'ем.
     *
     * `null` в поле overlay'я означает «не переопределено» и оставляет бандл-значение.
     */
    fun merge(
        bundled: TimeSettings,
        overlay: TimeSettingsOverlay?,
    ): TimeSettings {
        if (overlay == null) return bundled
        // Any non-null value wins, including zero or negative. Example: bundled polling 5, overlay
        // polling 10 gives polling 10 with bundled validity and logging.
        return bundled.copy(
            serverTimePollingMinutes = overlay.serverTimePollingMinutes ?: bundled.serverTimePollingMinutes,
            serverTimeValidityMinutes = overlay.serverTimeValidityMinutes ?: bundled.serverTimeValidityMinutes,
            serverTimeAbsenceLoggingMinutes =
                overlay.serverTimeAbsenceLoggingMinutes
                    ?: bundled.serverTimeAbsenceLoggingMinutes,
        )
    }
}
