package ru.taldaza.domain.settingsprofile

/** Override для [InteractionMapSettings]: любое поле на `null` оставляет исходное значение. */
data class InteractionMapSettingsOverlay(
    val isEnabled: Boolean? = null,
    val actions: List<String>? = null,
)
