/*
 * Serializable holder of label strings, integer values and a fromPresentations flag; list sizes
 * are not compared.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class DiscussionBrandPercentages(
    val labels: List<String>,
    val values: List<Int>,
    val fromPresentations: Boolean,
)
