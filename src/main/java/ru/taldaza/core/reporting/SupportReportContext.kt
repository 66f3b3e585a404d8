/*
 * Lists the five situations that openReport accepts as the reason a report is opened.
 */
package ru.taldaza.core.reporting

enum class SupportReportContext {
    USER_INITIATED,

    MIGRATION_FAILURE,

    SYNC_FAILURE,

    CRASH_RECOVERY,

    CRASH_AUTO,
}
