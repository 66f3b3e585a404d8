package ru.taldaza.uikit.theme

import androidx.compose.ui.unit.dp

/**
 * Spacing scale — a 4pt base grid.
 */
object WBSpacing {
    /**
     * Base unit; every larger step is a multiple of 4.dp.
     */
    val xs = 4.dp
    val sm = 8.dp
    val md = 16.dp
    val lg = 24.dp
    val xl = 32.dp
    val xxl = 48.dp
    val xxxl = 64.dp
}
