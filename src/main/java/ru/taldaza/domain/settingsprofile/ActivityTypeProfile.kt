package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Профиль типа активности.
 * [role] — базовый тип функционала.
 * [overrides] — переопределения параметров роли для этого типа.
 */
@Serializable
data class ActivityTypeProfile(
    val role: ActivityRole,
    val overrides: ActivityTypeOverrides? = null
) {
    /**
     * Always returns role unchanged; overrides play no part in this value.
     */
    val effectiveRole: ActivityRole get() = role
}
