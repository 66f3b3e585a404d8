/*
 * Models the calendar surface as Loading, Error, or Loaded with a displayed period, its activities
 * and a color scheme.
 */
package ru.taldaza.features.calendar

import kotlinx.collections.immutable.ImmutableList

import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.settingsprofile.CalendarColorScheme

/** The calendar surface's data state. */
public sealed interface CalendarUiState {
    public data object Loading : CalendarUiState
    public data object Error : CalendarUiState

    /**
     * Only this state carries data, and its activities come as an ImmutableList.
     */
    public data class Loaded(
        val period: CalendarPeriodModel,
        val activities: ImmutableList<Activity>,
        val scheme: CalendarColorScheme,
    ) : CalendarUiState
}
