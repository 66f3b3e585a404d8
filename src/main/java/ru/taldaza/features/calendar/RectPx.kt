package ru.taldaza.features.calendar

/**
 * Rectangle in pixels.
 */
internal data class RectPx(
    val xPx: Int,
    val yPx: Int,
    val widthPx: Int,
    val heightPx: Int,
)
