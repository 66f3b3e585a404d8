/*
 * Draws a centred message page from the theme's palette, spacing and typography, applying the
 * caller's modifier before its own fill, background and padding.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Full-screen centered stand-in showing a title and an optional subtitle on the page
 * background.
 */
@Composable
fun PlaceholderScreen(title: String, modifier: Modifier = Modifier, subtitle: String? = null) {
    // The palette comes from the composition, so the colours follow whatever palette an enclosing
    // provider supplies.
    val palette = LocalWBPalette.current
    // spacedBy with CenterVertically puts WBSpacing.sm between the texts and centres them as one
    // group; with no subtitle, only the title is centred.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(palette.bgPage)
            .padding(WBSpacing.lg),
        verticalArrangement = Arrangement.spacedBy(WBSpacing.sm, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(text = title, style = WBTypography.wbHeadingSm, color = palette.text, textAlign = TextAlign.Center)
        // Only null skips the second Text; any non-null subtitle, even an empty one, still adds it
        // and its spacing gap.
        if (subtitle != null) {
            Text(text = subtitle, style = WBTypography.wbBody, color = palette.textSec, textAlign = TextAlign.Center)
        }
    }
}
