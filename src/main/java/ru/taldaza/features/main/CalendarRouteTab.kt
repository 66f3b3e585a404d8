/*
 * Each tab carries a fixed route index, 0 through 5 in declaration order.
 */
package ru.taldaza.features.main

enum class CalendarRouteTab(
    val routeIndex: Int,
) {
    CLIENTS(0),
    COMPANIES(1),
    CALENDAR(2),
    PRESENTATIONS(3),
    CHANGES(4),
    SETTINGS(5),
}
