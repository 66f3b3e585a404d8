package ru.taldaza.domain.settingsprofile

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Locale

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Настройки маркетинга.
 *
 * Начало цикла [cycleStart] задаётся в формате `yyyyMMddHHmmss`. Из него выводятся дата окончания
 * цикла ([derivedCycleEnd]) и длина цикла в днях ([derivedCycleLengthDays]).
 */
@Serializable
data class MarketingSettings(
    /** Дата и время начала цикла в формате `yyyyMMddHHmmss`. */
    val cycleStart: String,
    val enableCycles: Boolean,
    val contractPhoto: JsonElement,
) {
    /** Дата окончания цикла; совпадает с датой начала. */
    val derivedCycleEnd: String get() = cycleStart

    /** Длина цикла в днях = разница между датой начала и датой окончания; 0, если циклы выключены. */
    val derivedCycleLengthDays: Int
        get() {
            if (!enableCycles) return 0
            // derivedCycleEnd returns cycleStart, so both stamps are equal and daysBetween returns
            // 0.
            return daysBetween(cycleStart, derivedCycleEnd)
        }

    companion object {
        private val STAMP_FORMAT: DateTimeFormatter =
            DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.ROOT)

        fun daysBetween(start: String, end: String): Int {
            val startTime = parseStamp(start)
            val endTime = parseStamp(end)
            // An unparseable stamp or an end not after the start gives 0, never a negative count
            // or an exception.
            if (startTime == null || endTime == null || !endTime.isAfter(startTime)) return 0
            // Counts whole 24-hour periods and truncates, so stamps 36 hours apart give 1.
            return ChronoUnit.DAYS.between(startTime, endTime).toInt()
        }

        fun parseStamp(stamp: String): LocalDateTime? = try {
            LocalDateTime.parse(stamp, STAMP_FORMAT)
        } catch (e: DateTimeParseException) {
            // A malformed stamp becomes null, which daysBetween turns into 0.
            null
        }
    }
}
