package ru.taldaza.features.calendar

/** Mutable cell holding the last known vertical scroll offset (no recomposition). */
internal class ScrollOffsetHolder {
    /**
     * Null means no offset has been recorded yet.
     */
    var offsetY: Int? = null
}
