/*
 * Three change kinds, each mapped to a capitalized string in crType.
 */
package ru.taldaza.domain.contactcard

enum class ContactChangeRequestKind(val crType: String) {
    UPDATE("Update"),
    INSERT("Insert"),
    DELETE("Delete"),
}
