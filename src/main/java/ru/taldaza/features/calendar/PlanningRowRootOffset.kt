package ru.taldaza.features.calendar

import androidx.compose.ui.geometry.Offset

/**
 * Reference-typed mutable holder for a root-space offset of a planning
 * row, starting at [Offset.Zero].
 */
class PlanningRowRootOffset {
    /**
     * This is a plain var, not Compose state, so writing it triggers no recomposition.
     */
    var offset: Offset = Offset.Zero
}
