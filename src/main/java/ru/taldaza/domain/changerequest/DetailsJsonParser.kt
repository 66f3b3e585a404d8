/*
 * Turns a raw Details JSON string into a ParsedDetailsJson. Blank or malformed input, or a root
 * that is not an object, yields the shared EMPTY value. Missing or non-object "Original" and
 * "Chandes" members become empty objects. Each change key is looked up in a reverse table chosen
 * by branch to find its catalog data type.
 */
package ru.taldaza.domain.changerequest

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Parses a Details JSON payload into its "Original" object and the "Chandes" change pairs.
 */
object DetailsJsonParser {

    private val json = Json { ignoreUnknownKeys = true }

    fun parse(raw: String?, branch: CREntityBranch): ParsedDetailsJson {
        if (raw.isNullOrEmpty()) return ParsedDetailsJson.EMPTY
        // Parse errors are caught here, so an array or primitive root also ends as EMPTY.
        val root = runCatching { json.parseToJsonElement(raw) as? JsonObject }
            .getOrNull() ?: return ParsedDetailsJson.EMPTY

        val original = root["Original"] as? JsonObject ?: JsonObject(emptyMap())
        val changesObj = root["Chandes"] as? JsonObject ?: JsonObject(emptyMap())
        return ParsedDetailsJson(original, parseChanges(changesObj, branch))
    }

    private fun reverseTable(branch: CREntityBranch): Map<String, String> = when (branch) {
        CREntityBranch.Client -> DetailsJsonBuilder.clientChandesReverse
        CREntityBranch.Company -> DetailsJsonBuilder.companyChandesReverse
        is CREntityBranch.Unknown -> emptyMap()
    }

    private fun parseChanges(changes: JsonObject, branch: CREntityBranch): List<ParsedDetailsChange> {
        val reverse = reverseTable(branch)
        // Deterministic order regardless of JSON object ordering.
        return changes.keys.sorted().mapNotNull { key ->
            val entry = changes[key] as? JsonObject ?: return@mapNotNull null
            ParsedDetailsChange(
                legacyName = key,
                dataType = reverse[key],
                from = entry.stringOrNull("From"),
                to = entry.stringOrNull("To"),
            )
        }
    }

    /**
     * A missing key or JSON null gives null, while numbers and booleans return their text, so 5
     * becomes "5".
     */
    private fun JsonObject.stringOrNull(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
}
