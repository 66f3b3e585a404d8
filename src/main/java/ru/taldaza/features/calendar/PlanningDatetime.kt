package ru.taldaza.features.calendar

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/** Parses / formats planning payload datetimes in the compact `yyyyMMddHHmmss` form. */
internal object PlanningDatetime {

    /**
     * Locale.ROOT keeps the digits the same whatever the device locale.
     */
    private val FORMATTER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss", Locale.ROOT)

    fun format(value: LocalDateTime): String = value.format(FORMATTER)

    /**
     * Returns null rather than throwing when the text doesn't match the 14-digit pattern.
     */
    fun parse(raw: String): LocalDateTime? = runCatching { LocalDateTime.parse(raw, FORMATTER) }.getOrNull()
}
