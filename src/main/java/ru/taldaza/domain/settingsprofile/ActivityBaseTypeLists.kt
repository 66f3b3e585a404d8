package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/** Списки базовых типов активностей: визиты, групповые и прочие. */
@Serializable
data class ActivityBaseTypeLists(
    val visit: List<String>,
    val group: List<String>,
    val other: List<String>,
)
