package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Renaming askConnectStats changes its serialized key; it has no default either.
 */
@Serializable
data class ActivityCardPresentation(
    val askConnectStats: Boolean,    // В карточке активности всегда спрашивать, записывать ли по ней статистику
)
