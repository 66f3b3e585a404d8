package ru.taldaza.domain.planning

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.intOrNull

import ru.taldaza.domain.entity.ActivityTypeOption

/**
 * Pure-resolve преднаполнения формы активности из Planning по типу компании.
 * Матчинг через [PlanningNameMatch.value] — имена могут прийти в разных
 * NFC/NFD/composed формах, raw `containsKey` бы silently miss'ил.
 *
 * Цепочка: тип компании(NFC) → вид активности(NFC) → длительность(NFC), fallback-дефолты.
 * Длительность берётся только из нестрокового JSON-примитива с целым значением, иначе — fallback.
 */
object PlanningPrefill {
    fun resolve(
        companyTypeName: String?,
        eventsByType: Map<String, String>,
        fallbackTypeName: String,
        typeDurations: JsonElement,
        fallbackDurationMin: Int,
        activityTypes: List<ActivityTypeOption>,
    ): PlanningPrefillResult {
        // A null or unmatched company type falls back to fallbackTypeName. typeName is the map's
        // value as stored, not normalized.
        val typeName = companyTypeName?.let { PlanningNameMatch.value(eventsByType, it) } ?: fallbackTypeName
        val wantNFC = PlanningNameMatch.normalize(typeName)
        // The id stays null when no option matches. Name and duration are still returned.
        val activityTypeID = activityTypes.firstOrNull { PlanningNameMatch.normalize(it.name) == wantNFC }?.id
        return PlanningPrefillResult(activityTypeID, typeName, duration(typeName, typeDurations) ?: fallbackDurationMin)
    }

    private fun duration(typeName: String, typeDurations: JsonElement): Int? {
        val typeDurations = typeDurations as? JsonObject ?: return null
        // Example: {"Visit": 30} gives 30, while "30", 30.5, a missing key or a non-object
        // typeDurations give null and the fallback.
        val value = (PlanningNameMatch.value(typeDurations, typeName) as? JsonPrimitive)
            ?.takeIf { !it.isString }?.intOrNull
        return value
    }
}
