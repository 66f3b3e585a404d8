/*
 * Serializable wrapper whose only field, list, holds the period strings.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class DiscussionPeriods(
    val list: List<String>,
)
