/*
 * Pairs an activity with its ActivityPlacement so both travel as one value.
 */
package ru.taldaza.features.calendar

import ru.taldaza.domain.entity.Activity

internal data class PlacedActivity(
    val activity: Activity,
    val placement: ActivityPlacement,
)
