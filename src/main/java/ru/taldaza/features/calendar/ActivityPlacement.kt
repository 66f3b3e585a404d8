package ru.taldaza.features.calendar

/**
 * Pure layout metadata the [ActivityPlacementModifier] applies as `ParentDataModifier`.
 */
internal data class ActivityPlacement(
    val yPx: Int,
    val heightPx: Int,
    val columnIndex: Int,
    val columnCount: Int,
)
