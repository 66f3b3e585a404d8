/*
 * Defines a light and a dark palette of 21 colors each, plus a static composition local that
 * carries the active palette and defaults to the light one. A lower-case getter returns that same
 * local under a separate JVM name.
 */
package ru.taldaza.uikit.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Arguments are positional, so their order must match the WBPalette constructor parameters, and
 * the dark palette must keep the same order.
 */
val WBLightPalette = WBPalette(
    Color(0xFFF5F6F7),
    Color(0xFFFFFFFF),
    Color(0xFFFAFBFC),
    Color(0x7A111418),
    Color(0xFFE5E7EB),
    Color(0xFFEEF0F2),
    Color(0xFFD1D5DB),
    Color(0xFF111418),
    Color(0xFF5B6370),
    Color(0xFF8A92A0),
    Color(0xFF0D9488),
    Color(0xFF0B807A),
    Color(0xFFE6F4F2),
    Color(0xFFBEE3DD),
    Color(0xFFE5E7EB),
    Color(0xFFDC2626),
    Color(0xFFD97706),
    Color(0xFF16A34A),
    Color(0xFF2563EB),
    Color(0xFFFBEAEA),
    Color(0xFFFBF3E4),
  )

val WBDarkPalette = WBPalette(
    Color(0xFF0B0D10),
    Color(0xFF14171B),
    Color(0xFF1A1E23),
    Color(0x99000000),
    Color(0xFF23272E),
    Color(0xFF1C2026),
    Color(0xFF2E343C),
    Color(0xFFE9ECF1),
    Color(0xFF98A2B0),
    Color(0xFF6B7382),
    Color(0xFF2DD4BF),
    Color(0xFF5EEAD4),
    Color(0xFF12312E),
    Color(0xFF1F4A45),
    Color(0xFF39393D),
    Color(0xFFF87171),
    Color(0xFFFBBF24),
    Color(0xFF4ADE80),
    Color(0xFF60A5FA),
    Color(0xFF3A1D1D),
    Color(0xFF3A2E14),
  )

/**
 * Because the local is static, providing a different palette recomposes the whole subtree beneath
 * the provider. Composables outside WBTheme read the light palette.
 */
val LocalWBPalette = staticCompositionLocalOf { WBLightPalette }

/** The lower-case name several screens read the palette under. */
@get:JvmName("getLocalWBPaletteLowerCase")
val localWBPalette get() = LocalWBPalette
