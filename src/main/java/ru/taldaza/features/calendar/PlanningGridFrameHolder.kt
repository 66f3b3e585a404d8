package ru.taldaza.features.calendar

import androidx.compose.ui.geometry.Rect

/** Mutable cell holding the last laid-out bounds (in root coordinates) of a calendar area; no recomposition. */
class PlanningGridFrameHolder {
    var rect: Rect = Rect.Zero

    @JvmName("updateRect")
    fun setRect(rect: Rect) {
        this.rect = rect
    }
}
