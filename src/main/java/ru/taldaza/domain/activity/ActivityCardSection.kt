/*
 * Lists the sections an activity card can show, each paired with a raw string value.
 */
package ru.taldaza.domain.activity

enum class ActivityCardSection(val rawValue: String) {
    TIME("TIME"),
    PERSON("PERSON"),
    ORGANIZER("ORGANIZER"),
    PARTICIPANTS("PARTICIPANTS"),
    GPS("GPS"),
    DISCUSSION("DISCUSSION"),
    QUIZ("QUIZ"),
    /**
     * Here and for PHARMACY_CARD the raw value drops the underscore, so it differs from name.
     */
    DOUBLE_VISIT("DOUBLEVISIT"),
    GROUP("GROUP"),
    AGREEMENTS("AGREEMENTS"),
    PRESENTATIONS("PRESENTATIONS"),
    PHARMACY_CARD("PHARMACYCARD"),
    NOTES("NOTES"),
    COMPLETE("COMPLETE"),
}
