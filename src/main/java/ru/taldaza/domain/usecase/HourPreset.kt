/*
 * Named hour ranges for the day grid; rowCount is end minus start, e.g. 12.
 */
package ru.taldaza.domain.usecase

enum class HourPreset(val startHour: Int, val endHour: Int) {
    WORKING_HOURS(8, 20),
    FULL_DAY(0, 24),
    MORNING(8, 14),
    AFTERNOON(14, 20);

    val rowCount: Int
        get() = endHour - startHour
}
