/*
 * Lists the five error categories that openReport takes with a report context.
 */
package ru.taldaza.core.reporting

enum class ErrorCategory {

    MIGRATION,

    SYNC,

    NETWORK,

    INTERNAL,

    GENERAL,
}
