/*
 * Reads brand presentation timing from a JSON string and turns it into per-brand percentages of
 * total time. parse tolerates malformed input: unparseable text yields null, while missing or
 * mistyped fields fall back to zero or empty values. percentages matches timing entries to
 * discussed brands by NFC-normalized, trimmed, lowercased name, sums whole seconds per brand ID,
 * then shares out exactly 100 across brands in ascending ID order.
 */
package ru.taldaza.domain.activity

import java.text.Normalizer
import java.util.Locale

import kotlin.math.roundToInt

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

import ru.taldaza.domain.entity.DiscussedBrand

object BrandPresentationStatistics {
    private val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = true
    }

    fun parse(raw: String): BrandStatistics? {
        val obj = parseObject(raw) ?: return null

        // A missing or non-integer version becomes 0; only version 1 has its statistics read.
        val version = obj["version"]?.jsonPrimitive?.intOrNull ?: 0
        // ignoreStat is true only for the integer 1.
        val ignoreStat = (obj["ignoreStat"]?.jsonPrimitive?.intOrNull ?: 0) == 1

        val items = if (version == 1) {
            // If statistics is missing or not an array, the items list is empty.
            runCatching { obj["statistics"]?.jsonArray }.getOrNull()?.mapNotNull { element ->
                val item = runCatching { element.jsonObject }.getOrNull() ?: return@mapNotNull null
                BrandStatItem(
                    brand = item["brand"]?.jsonPrimitive?.contentOrNull ?: "",
                    durationMs = item["duration"]?.jsonPrimitive?.longOrNull ?: 0L,
                )
            } ?: emptyList()
        } else {
            emptyList()
        }

        return BrandStatistics(
            version = version,
            ignoreStat = ignoreStat,
            items = items,
        )
    }

    private fun parseObject(raw: String): JsonObject? {
        val source = raw.trim()
        if (source.isEmpty()) return null

        // Null values are replaced with 0 before parsing
        val normalized = source.replace("\":null", "\":0")
        // Any parse failure or a root that is not an object gives null.
        return runCatching { json.parseToJsonElement(normalized).jsonObject }.getOrNull()
    }

    fun percentages(
        stat: BrandStatistics,
        discussedBrands: List<DiscussedBrand>,
    ): BrandPresentationPercentages {
        // If two discussed brands share a normalized name, the later one's ID wins.
        val byNormalizedName = discussedBrands.associateBy({ it.name.normalize() }, { it.id })
        val secondsByBrandId = mutableMapOf<Long, Int>()
        val unmatchedBrands = mutableListOf<String>()
        val unmatchedNames = mutableSetOf<String>()

        stat.items.forEach { item ->
            val seconds = (item.durationMs / 1000.0).roundToInt()
            val brandId = byNormalizedName[item.brand.normalize()]
            if (brandId != null) {
                secondsByBrandId[brandId] = (secondsByBrandId[brandId] ?: 0) + seconds
            } else if (unmatchedNames.add(item.brand)) {
                unmatchedBrands += item.brand
            }
        }

        val totalSeconds = secondsByBrandId.values.sum()
        // With no matched time there is nothing to share out, but unmatched names are still
        // reported.
        if (totalSeconds <= 0) {
            return BrandPresentationPercentages(
                percentageByBrandId = emptyMap(),
                unmatchedBrands = unmatchedBrands,
            )
        }

        val sortedBrandIds = secondsByBrandId.keys.sorted()
        var remaining = 0
        var previousBrandId: Long? = null
        val percentages = buildMap {
            sortedBrandIds.forEach { brandId ->
                var value = (((secondsByBrandId[brandId] ?: 0) * 100.0) / totalSeconds).roundToInt()
                // Keep the running total from exceeding 100
                if (remaining + value > 100 && value > 0) {
                    // Example: six brands of 1 s each round to 17; the sixth would bring the total
                    // to 102, so it gets 15.
                    value = 100 - remaining
                }
                remaining += value
                put(brandId, value)
                previousBrandId = brandId
            }
        }.toMutableMap()

        // The last brand receives whatever is left up to 100
        val lastBrandId = previousBrandId
        // Example: three brands of 1 s each round to 33, leaving 99, so the highest ID gets 34.
        if (remaining < 100 && lastBrandId != null) {
            percentages[lastBrandId] = (percentages[lastBrandId] ?: 0) + (100 - remaining)
        }

        return BrandPresentationPercentages(
            percentageByBrandId = percentages,
            unmatchedBrands = unmatchedBrands,
        )
    }

    private fun String.normalize(): String {
        return Normalizer.normalize(this, Normalizer.Form.NFC)
            .trim()
            .lowercase(Locale.ROOT)
    }
}
