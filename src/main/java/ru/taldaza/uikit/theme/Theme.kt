/*
 * WBTheme resolves an AppTheme choice to light or dark and picks the matching palette. It maps a
 * few palette colors into a Material 3 color scheme. It then provides both to its content, the
 * palette through LocalWBPalette and the scheme through MaterialTheme, so screens can read either.
 */
package ru.taldaza.uikit.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider

import ru.taldaza.domain.AppTheme

/**
 * Only eight roles are set here, and every other Material role keeps the library's light default.
 * The primary and error on-colors reuse the fixed splash foreground instead of a palette color.
 */
private fun lightColors(palette: WBPalette): ColorScheme = lightColorScheme(
  primary = palette.accent,
  onPrimary = WBColors.onSplash,
  background = palette.bgPage,
  onBackground = palette.text,
  surface = palette.bgSurface,
  onSurface = palette.text,
  error = palette.danger,
  onError = WBColors.onSplash,
)

/**
 * Uses the same mapping as the light variant, but unset roles fall back to Material's dark
 * defaults.
 */
private fun darkColors(palette: WBPalette): ColorScheme = darkColorScheme(
  primary = palette.accent,
  onPrimary = WBColors.onSplash,
  background = palette.bgPage,
  onBackground = palette.text,
  surface = palette.bgSurface,
  onSurface = palette.text,
  error = palette.danger,
  onError = WBColors.onSplash,
)

@Composable
fun WBTheme(
  theme: AppTheme = AppTheme.SYSTEM,
  content: @Composable () -> Unit,
) {
  // SYSTEM follows the device setting and is re-read on recomposition, because isSystemInDarkTheme
  // is called during composition.
  val dark = when (theme) {
    AppTheme.LIGHT -> false
    AppTheme.DARK -> true
    AppTheme.SYSTEM -> isSystemInDarkTheme()
  }
  val palette = if (dark) WBDarkPalette else WBLightPalette
  val scheme = if (dark) darkColors(palette) else lightColors(palette)
  // The palette is provided around MaterialTheme, so content inside sees both the custom palette
  // and the matching Material scheme.
  CompositionLocalProvider(LocalWBPalette provides palette) {
    MaterialTheme(colorScheme = scheme, content = content)
  }
}
