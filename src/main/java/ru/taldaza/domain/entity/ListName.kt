/*
 * Gives each list kind a raw string label, so a kind can be found from text.
 */
package ru.taldaza.domain.entity

enum class ListName(val raw: String) {
    CLIENTS_FIELDS("Client(Fields)"),
    CLIENTS_FILTER("Client(Filter)"),
    CLIENTS_SORTING("Client(Sorting)"),
    COMPANIES_FIELDS("Company(Fields)"),
    COMPANIES_FILTER("Company(Filter)"),
    COMPANIES_SORTING("Company(Sorting)"),
;

    companion object {
        /**
         * Matching on raw is exact and case-sensitive, and an unknown string gives null rather
         * than an exception.
         */
        fun fromRaw(s: String): ListName? = ListName.values().firstOrNull { it.raw == s }
    }
}
