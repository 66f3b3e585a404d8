/*
 * Card statuses, each carrying a camelCase raw string.
 */
package ru.taldaza.domain.activity

enum class ActivityCardStatus(val raw: String) {
    PLANNED("planned"),
    IN_PROGRESS("inProgress"),
    DONE("done"),
    CANCELLED("cancelled"),
}
