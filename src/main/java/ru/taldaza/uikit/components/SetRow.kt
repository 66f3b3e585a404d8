/*
 * Draws one settings row: a single-line title, a fixed gap and caller-supplied trailing content,
 * optionally clickable, then a 1dp divider unless last is set. The row and divider are two sibling
 * nodes in the caller's layout, so the divider sits below the row only when the parent stacks
 * vertically, as a Column does.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBTypography

/**
 * Settings row: a single-line label followed by trailing content.
 *
 * 10x14 padding, 14 gap, 1px borderSoft divider below the row,
 * destructive variant tints the label. last drops the bottom divider.
 */
@Composable
fun SetRow(
    title: String,
    modifier: Modifier = Modifier,
    destructive: Boolean = false,
    last: Boolean = false,
    onClick: (() -> Unit)? = null,
    /** Trailing content placed after the label. */
    meta: @Composable RowScope.() -> Unit = {},
) {
    val palette = LocalWBPalette.current

    // Clickable comes before padding, so the touch area and ripple cover the whole padded row of
    // at least 46dp, not just the inner content.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 46.dp)
            .let { m -> if (onClick != null) m.clickable(onClick = onClick) else m }
            .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f sizes the title after the gap and meta are measured, so a long title is cut
        // with an ellipsis while meta keeps its size.
        Text(
            text = title,
            style = WBTypography.wbBodySm,
            color = if (destructive) palette.danger else palette.text,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            modifier = Modifier.weight(1f),
        )
        Spacer(Modifier.width(14.dp))
        meta()
    }

    if (!last) {
        Box(
            Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(palette.borderSoft),
        )
    }
}
