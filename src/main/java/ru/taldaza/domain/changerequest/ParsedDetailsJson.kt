package ru.taldaza.domain.changerequest

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** Parsed Details JSON payload. */
data class ParsedDetailsJson(
    val original: JsonObject,
    val changes: List<ParsedDetailsChange>,
) {
    /**
     * Also true for parsed payloads whose sections are absent or empty, not only EMPTY.
     */
    val isEmpty: Boolean get() = original.isEmpty() && changes.isEmpty()

    /** Original value if it is a JSON string, otherwise null. */
    fun originalString(key: String): String? =
        (original[key] as? JsonPrimitive)?.takeIf { it.isString }?.content

    companion object {
        /**
         * Shared result for null, empty or unparseable input.
         */
        val EMPTY = ParsedDetailsJson(JsonObject(emptyMap()), emptyList())
    }
}
