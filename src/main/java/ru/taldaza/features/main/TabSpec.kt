package ru.taldaza.features.main

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Tab descriptor; [titleRes] is a string resource resolved at composition time.
 */
internal data class TabSpec(
    @StringRes val titleRes: Int,
    val testTag: String,
    val icon: ImageVector,
)
