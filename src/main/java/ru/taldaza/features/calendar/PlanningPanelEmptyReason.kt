package ru.taldaza.features.calendar

import androidx.compose.runtime.Immutable

/**
 * Tells the UI why the panel shows no rows.
 */
@Immutable
enum class PlanningPanelEmptyReason {
    /** Данных нет. */
    NO_DATA,

    /** Данные есть, но отфильтрованы. */
    FILTERED_OUT,
}
