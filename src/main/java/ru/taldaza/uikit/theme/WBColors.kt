/*
 * Holds fixed colors shared by both themes, independent of the active palette.
 */
package ru.taldaza.uikit.theme

import androidx.compose.ui.graphics.Color

object WBColors {
  val splashBackground = Color(0xFF0D9488)
  val splashAccent = Color(0xFF2DD4BF)
  val onSplash = Color.White
}
