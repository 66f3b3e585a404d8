package ru.taldaza.features.editors.filters

/** A view of one applied filter, shown as a chip. */
data class AppliedFilterChip(
    val fieldName: String,
    val label: String,
)
