/*
 * The three ways a field change can be handled, each paired with a string key.
 */
package ru.taldaza.domain.companycard

enum class CompanyFieldRoute(val key: String) {
    DIRECT("direct"),
    CHANGE_REQUEST("changeRequest"),
    READ_ONLY("readOnly")
}
