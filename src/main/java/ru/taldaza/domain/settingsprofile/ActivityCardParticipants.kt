package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * Property names are the serialized keys; both must be present to decode.
 */
@Serializable
data class ActivityCardParticipants(
    val showPlannedActual: Boolean, // вместо 2 вариантов отобразить данные одной таблицей в новом виде
    val newSectionEnabled: Boolean, // включить новую секцию
)
