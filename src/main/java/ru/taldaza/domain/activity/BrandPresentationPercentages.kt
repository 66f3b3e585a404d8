/*
 * Percent of presentation time per brand ID, plus brand names that matched no brand.
 */
package ru.taldaza.domain.activity

data class BrandPresentationPercentages(
    val percentageByBrandId: Map<Long, Int>,
    val unmatchedBrands: List<String>,
)
