/*
 * Draws a full-width status strip: a tinted row holding a wrench icon and a one-line label, then a
 * thin divider below it. The label always starts with the banner string and adds the active-report
 * part only when a report id is present. Colours come from the palette in the current composition,
 * and test tags mark the root and the label.
 */
package ru.taldaza.features.main

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.filled.Build
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * Баннер режима поддержки.
 *
 * 34 dp: accent-soft фон, иконка Build 15dp + label "Support Mode · Active Report: id"
 * (wbBodySm, Medium). Снизу разделитель 1dp (border-soft).
 */
@Composable
fun SupportModeBanner(
    reportId: String?,
    modifier: Modifier = Modifier,
) {
    // Read once per composition, so the banner's colours follow whichever palette an ancestor
    // provides.
    val palette = LocalWBPalette.current

    // With null or empty reportId the label is just the banner string; with "R-7" it becomes
    // banner string, " · ", report string, a space, then "R-7".
    val label = buildString {
        append(stringResource(R.string.support_banner_label))
        if (!reportId.isNullOrEmpty()) {
            append(" · ")
            append(stringResource(R.string.support_active_report_label))
            append(" ")
            append(reportId)
        }
    }

    // The caller's modifier is applied first, so the width and test tag here are added after it.
    Column(modifier = modifier.fillMaxWidth().testTag("support_banner.root")) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(34.dp)
                .background(palette.accentSoft)
                .padding(horizontal = 16.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // A null description leaves the icon out of accessibility, so only the label is
            // announced.
            Icon(
                imageVector = Icons.Filled.Build,
                contentDescription = null,
                tint = palette.accent,
                modifier = Modifier.size(15.dp),
            )
            // One line with an ellipsis keeps long report ids inside the fixed 34dp height.
            Text(
                text = label,
                style = WBTypography.wbBodySm.copy(fontWeight = FontWeight.Medium),
                color = palette.text,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.testTag("support_banner.label"),
            )
            // The weighted spacer takes the leftover width, keeping icon and label packed at the
            // start.
            Spacer(Modifier.weight(1f))
        }
        // Bottom divider 1 px
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )
    }
}
