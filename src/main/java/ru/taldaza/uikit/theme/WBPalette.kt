package ru.taldaza.uikit.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic color palette.
 */
data class WBPalette(
    // Surfaces
    val bgPage: Color,
    val bgSurface: Color,
    val bgSurfaceAlt: Color,
    val bgOverlay: Color,

    // Borders
    val border: Color,
    val borderSoft: Color,
    val borderStrong: Color,

    // Text
    val text: Color,
    val textSec: Color,
    val textMuted: Color,

    // Brand / accent
    val accent: Color,
    val accentHover: Color,
    val accentSoft: Color,
    val accentSoftBd: Color,

    // Toggle off-state
    val toggleOffBg: Color,

    // Status
    val danger: Color,
    val warning: Color,
    val success: Color,
    val info: Color,

    // Status soft tints
    val dangerSoft: Color,
    val warningSoft: Color,
)
