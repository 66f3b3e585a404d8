package ru.taldaza.features.main

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * Sync-failure banner.
 *
 * Anatomy:
 *  - full-width 40 dp row with 16 dp horizontal padding and a `dangerSoft` fill;
 *  - 18 dp `WarningAmber` icon in the `danger` tone;
 *  - single-line medium-weight `wbBodySm` message in the `text` colour;
 *  - right-aligned underlined semi-bold caption link in the `text` colour;
 *  - a 1 dp `borderSoft` bottom hairline.
 *
 * Tap anywhere on the banner (or the link) fires [onOpen].
 */
@Composable
fun SyncFailureBanner(
    onOpen: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The palette is read from the composition, so the colours follow whatever palette the theme
    // provides.
    val palette = LocalWBPalette.current
    // The caller's modifier is applied before fillMaxWidth, so its constraints bound the banner
    // width.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .testTag("sync_failure_banner.root"),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole row is the tap target.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(40.dp)
                .background(palette.dangerSoft)
                .clickable(onClick = onOpen)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            Icon(
                imageVector = Icons.Filled.WarningAmber,
                // Decorative — the visible message text announces the failure.
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = palette.danger,
            )
            // One line, no soft wrap and an ellipsis keep the row at its fixed 40 dp when the text
            // is long.
            Text(
                text = stringResource(R.string.sync_banner_failed),
                style = WBTypography.wbBodySm.copy(fontWeight = FontWeight.Medium),
                color = palette.text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                softWrap = false,
            )
            // The spacer takes all leftover width, pushing the link to the right edge. Because the
            // row uses spacedBy(10.dp), the spacer adds a gap on each side, so message and link
            // sit at least 20 dp apart.
            Spacer(Modifier.weight(1f))
            // The link has its own clickable so it can be targeted by its test tag. The inner
            // clickable takes the tap, so onOpen fires once, not twice.
            Text(
                text = stringResource(R.string.sync_banner_open),
                style = WBTypography.wbCaption.copy(
                    fontWeight = FontWeight.SemiBold,
                    textDecoration = TextDecoration.Underline,
                ),
                color = palette.text,
                maxLines = 1,
                softWrap = false,
                modifier = Modifier
                    .testTag("sync_failure_banner.open_button")
                    .clickable(onClick = onOpen),
            )
        }
        // 1 dp bottom hairline.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )
    }
}
