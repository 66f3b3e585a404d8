/*
 * Pairs a brand label with a duration in milliseconds.
 */
package ru.taldaza.domain.activity

data class BrandStatItem(
    val brand: String,
    val durationMs: Long
)
