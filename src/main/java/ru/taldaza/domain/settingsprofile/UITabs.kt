/*
 * Serializable tab settings, where newTabBarConfig stays raw JSON and accepts any JsonElement.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class UITabs(
    val pages: List<String>,
    val superTabNumber: Int,
    val newTabBarEnabled: Boolean,
    val newTabBarConfig: JsonElement,
    val titleBelowIcons: Boolean
)
