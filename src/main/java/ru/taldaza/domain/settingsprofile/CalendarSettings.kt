package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

// ───────────── calendar config ─────────────────────────────────────────────

@Serializable
data class CalendarSettings(
    val colors: CalendarColors,
    val ui: CalendarUI,
    val planning: CalendarPlanning,
    val dayManagement: CalendarDayManagement,
    val stats: CalendarStats,
)
