/*
 * Shows an empty or filtered screen state as a top-aligned, centred column: an icon in a tinted
 * circle, a title, an optional subtitle and an optional outlined reset button. Colours come from
 * the palette in the composition, and spacing and text styles come from the WB tokens.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Spacer
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Пустое/отфильтрованное состояние экрана.
 *
 * Если резетс-кнопка не задана (`resetButtonTitle == null || onReset == null`),
 * кнопка не показывается.
 */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    resetButtonTitle: String? = null,
    onReset: (() -> Unit)? = null,
) {
    // The palette is read from the composition local, so the colours follow whatever palette an
    // ancestor provides.
    val palette = LocalWBPalette.current
    // The caller's modifier is applied before fillMaxSize. Arrangement.Top keeps the content 40dp
    // from the top instead of centring it vertically.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(start = WBSpacing.lg, top = 40.dp, end = WBSpacing.lg, bottom = 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The box is clipped before the background is drawn, so the soft accent fills only the
        // 60dp circle.
        Box(
            modifier = Modifier
                .size(60.dp)
                .clip(CircleShape)
                .background(palette.accentSoft),
            contentAlignment = Alignment.Center,
        ) {
            // With a null contentDescription the icon is treated as decorative, and accessibility
            // relies on the title text.
            Icon(
                imageVector = icon,
                contentDescription = null,
                tint = palette.accent,
                modifier = Modifier.size(26.dp),
            )
        }
        Spacer(Modifier.height(12.dp))
        Text(
            text = title,
            style = WBTypography.wbBodyLg,
            color = palette.text,
            textAlign = TextAlign.Center,
        )
        // A null subtitle drops both the text and its spacer. An empty string still adds the
        // spacer.
        if (subtitle != null) {
            Spacer(Modifier.height(WBSpacing.xs))
            Text(
                text = subtitle,
                style = WBTypography.wbCaption,
                color = palette.textSec,
                textAlign = TextAlign.Center,
            )
        }
        if (resetButtonTitle != null && onReset != null) {
            Spacer(Modifier.height(14.dp))
            // The border is drawn at the button's outer edge and the padding is added inside it.
            // The minimum height of 44dp holds even for short labels.
            TextButton(
                onClick = onReset,
                modifier = Modifier
                    .heightIn(min = 44.dp)
                    .border(1.dp, palette.accent, RoundedCornerShape(8.dp))
                    .padding(horizontal = 14.dp),
            ) {
                // The label takes the accent colour so that it matches the border.
                Text(
                    text = resetButtonTitle,
                    style = WBTypography.wbCaption,
                    color = palette.accent,
                )
            }
        }
    }
}
