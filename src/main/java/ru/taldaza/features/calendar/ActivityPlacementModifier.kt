package ru.taldaza.features.calendar

import androidx.compose.ui.layout.ParentDataModifier
import androidx.compose.ui.unit.Density

/**
 * A [ParentDataModifier] that flows the [ActivityPlacement] down as parent data for the
 * enclosing layout to read.
 */
internal class ActivityPlacementModifier(val placement: ActivityPlacement) : ParentDataModifier {
    /**
     * The incoming parentData is discarded, so the layout reads only this placement.
     */
    override fun Density.modifyParentData(parentData: Any?): Any = placement
}
