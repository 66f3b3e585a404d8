package ru.taldaza.features.calendar

import androidx.compose.ui.geometry.Offset

import ru.taldaza.domain.entity.Activity

/**
 * Grid-drag geometry: [location] = the pointer location in the grid (px); [durationMin] = the dragged
 * activity's duration in minutes; [activity] = the activity being dragged.
 */
data class ForcedGridDrag(val location: Offset, val durationMin: Int, val activity: Activity)
