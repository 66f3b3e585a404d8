/*
 * Renders a labeled filter section as one vertical column. The header row shows the label in an
 * uppercase caption style and, when at least one filter is applied, a count badge next to it. The
 * caller's content sits below the header in the same column. Colors come from the palette provided
 * through LocalWBPalette.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/** Filter block: uppercase label + optional applied count badge + content slot. */
@Composable
fun FilterBlock(
    label: String,
    modifier: Modifier = Modifier,
    appliedCount: Int? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    val palette = LocalWBPalette.current

    Column(
        modifier = modifier.padding(bottom = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.padding(bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = label.uppercase(),
                style = WBTypography.wbCaptionSm.copy(
                    fontWeight = FontWeight.W700,
                    letterSpacing = 0.4.sp
                ),
                color = palette.textSec
            )
            // A null, zero or negative count hides both the badge and its spacer, so 0 shows only
            // the label. A count of 3 shows "3" in accent color after a 6dp gap. The test tag lets
            // UI tests find the badge.
            if (appliedCount != null && appliedCount > 0) {
                Spacer(Modifier.width(6.dp))
                Text(
                    modifier = Modifier.testTag("filters_editor_block.count_badge"),
                    text = appliedCount.toString(),
                    style = WBTypography.wbCaptionXsBold,
                    color = palette.accent
                )
            }
        }
        // Content runs in the outer Column's ColumnScope, so it stacks below the header row and
        // can use ColumnScope modifiers. The 14dp bottom padding comes after it.
        content()
    }
}
