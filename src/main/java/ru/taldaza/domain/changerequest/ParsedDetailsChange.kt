package ru.taldaza.domain.changerequest

/** One parsed change pair: From (old value) → To (new value). */
data class ParsedDetailsChange(
    val legacyName: String,
    /** Catalog DataType, null if unknown legacy key. */
    val dataType: String?,
    val from: String?,
    val to: String?,
)
