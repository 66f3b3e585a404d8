/*
 * Groups brand duration items with a version number and an ignore flag.
 */
package ru.taldaza.domain.activity

data class BrandStatistics(
    val version: Int,
    val ignoreStat: Boolean,
    val items: List<BrandStatItem>
)
