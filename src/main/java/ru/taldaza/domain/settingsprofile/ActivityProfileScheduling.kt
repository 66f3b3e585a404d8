package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No default value, so serialized data must always include this field.
 */
@Serializable data class ActivityProfileScheduling(
    /**
     * Запретить пересечение ТОЛЬКО с уже завершёнными активностями.
     */
    val forbidOverlapOnlyCompleted: Boolean
)
