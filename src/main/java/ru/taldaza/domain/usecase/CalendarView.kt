/*
 * The four calendar layouts that CalendarPeriod steps through and tests.
 */
package ru.taldaza.domain.usecase

enum class CalendarView { DAY, WEEK, WORK_WEEK, MONTH }
