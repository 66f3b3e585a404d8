/*
 * Fixed size of the drag ghost: 200 dp wide, 44 dp tall.
 */
package ru.taldaza.features.calendar

import androidx.compose.ui.unit.dp

internal object PlanningDragMetrics {

    val GHOST_WIDTH = 200.dp

    val GHOST_HEIGHT = 44.dp
}
