package ru.taldaza.features.activitycard

/** Опция выбора из справочника. */
data class ActivityRefOption(
    val id: Long,
    val name: String,
)
