package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

/**
 * Null-поле = "наследовать из bundled".
 */
data class ActivitySettingsOverlay(
    val profiles: JsonElement? = null,
    val typeProfiles: Map<String, ActivityTypeProfile>? = null,
    val card: JsonElement? = null
)
