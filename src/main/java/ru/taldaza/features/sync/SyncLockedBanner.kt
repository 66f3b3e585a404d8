/*
 * Draws a full-width, non-interactive warning row: a warning icon, then the localized locked
 * message, coloured from the theme palette provided through LocalWBPalette.
 */
package ru.taldaza.features.sync

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * Non-interactive warning banner shown when the app is locked.
 */
@Composable
public fun SyncLockedBanner(modifier: Modifier = Modifier) {
    // Reading the composition local here means the banner recomposes when the palette changes.
    val palette = LocalWBPalette.current
    // Clipping comes before background so the soft fill takes the 10 dp rounded corners; padding
    // after background keeps the fill under the padded area, and the test tag lets UI tests find
    // the banner.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(palette.warningSoft)
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .testTag("sync_screen.locked_banner"),
    ) {
        // A null content description marks the icon as decorative, so accessibility services read
        // only the message text.
        Icon(
            imageVector = Icons.Filled.WarningAmber,
            contentDescription = null,
            tint = palette.warning,
            modifier = Modifier.size(18.dp),
        )
        // Long translations wrap to at most three lines.
        Text(
            text = stringResource(R.string.sync_locked_message),
            style = WBTypography.wbBody.copy(fontWeight = FontWeight.Medium),
            color = palette.text,
            maxLines = 3,
        )
    }
}
