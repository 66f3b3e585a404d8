/*
 * Draws a compact, 28 dp tall clickable chip with an icon, a one-line label and an optional count
 * badge. ToolButtonVariant picks the colors: Accent uses the palette's accent tones over a soft
 * fill, and Default uses secondary text color on a transparent background. All colors come from
 * LocalWBPalette, so the button follows the surrounding theme.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

@Composable
public fun ToolButton(
    label: String,
    icon: ImageVector,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    variant: ToolButtonVariant = ToolButtonVariant.Default,
    count: Int? = null
) {
    val palette = LocalWBPalette.current

    // Any variant other than Accent gets the Default look, so color, borderColor and background
    // all switch together on this one flag.
    val isAccent = variant == ToolButtonVariant.Accent

    val color = if (isAccent) palette.accent else palette.textSec

    val borderColor = if (isAccent) palette.accentSoftBd else palette.border

    val background = if (isAccent) palette.accentSoft else Color.Transparent

    // Modifier order matters here: clickable comes before clip, so the touch and ripple area is
    // not cut to the rounded shape. Padding comes last, so the background and border cover the
    // whole chip while only the content is inset.
    Row(
        modifier = modifier
            .clickable(onClick = onClick)
            .semantics(mergeDescendants = true) { role = Role.Button }
            .height(28.dp)
            .clip(RoundedCornerShape(6.dp))
            .background(background)
            .border(1.dp, borderColor, RoundedCornerShape(6.dp))
            .padding(horizontal = WBSpacing.sm),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(WBSpacing.xs),
    ) {

        // The icon has no content description because the merged semantics above let the label
        // speak for the whole button.
        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier.size(14.dp),
            tint = color
        )

        Text(
            text = label,
            color = color,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = WBTypography.wbCaption
        )
        // Counter badge, shown only for a positive count
        if (count != null && count > 0) {
            // For example, count = 3 shows a white 3 on an accent circle, while null, 0 or any
            // negative value adds nothing to the row.
            Box(
                modifier = Modifier
                    .background(palette.accent, CircleShape)
                    .padding(horizontal = 4.dp),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = count.toString(),
                    style = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Bold),
                    color = Color.White
                )
            }
        }
    }
}
