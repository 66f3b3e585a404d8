/*
 * Separates company entries from client entries with two constants.
 */
package ru.taldaza.features.activitycard

enum class ClientCompanyKind {
    COMPANY,
    CLIENT,
}
