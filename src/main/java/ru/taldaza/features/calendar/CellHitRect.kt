/*
 * Pairs an activity with its drawn pixel rectangle so a pointer position can be matched to it.
 */
package ru.taldaza.features.calendar

import ru.taldaza.domain.entity.Activity

internal data class CellHitRect(
    val activity: Activity,
    val leftPx: Float,
    val topPx: Float,
    val rightPx: Float,
    val bottomPx: Float,
) {
    /**
     * Left and top edges count as inside but right and bottom do not, so a point on an edge shared
     * by two cells matches only one of them.
     */
    fun contains(x: Float, y: Float): Boolean =
        x >= leftPx && x < rightPx && y >= topPx && y < bottomPx
}
