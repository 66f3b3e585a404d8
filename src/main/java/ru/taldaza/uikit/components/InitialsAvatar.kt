/*
 * Draws a circular avatar with initials and builds those initials from optional name parts.
 * makeInitials returns one or two uppercase letters, or "?". InitialsAvatar uppercases its input
 * again, trims it to two characters and draws it in accent color on an accent-soft circle.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.uikit.theme.LocalWBPalette

/** Circle avatar showing up to 2 uppercase initials on an accent-soft background. */
@Composable
fun InitialsAvatar(
    initials: String,
    modifier: Modifier = Modifier,
    size: Dp = 32.dp
) {
    val palette = LocalWBPalette.current
    // Longer input is cut to its first two characters, so "abc" becomes "AB". An empty string is
    // shown as "?".
    val text = initials.uppercase().take(2).ifEmpty { "?" }

    Box(
        modifier = modifier
            .size(size)
            .clip(CircleShape)
            .background(palette.accentSoft),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = palette.accent,
            style = TextStyle(
                fontSize = (size.value * 0.38f).sp,
                fontWeight = FontWeight.SemiBold
            )
        )
    }
}

/** Builds initials from optional first/last names. Never empty string. */
fun makeInitials(firstName: String?, lastName: String?): String {
    // A null or empty name adds nothing. So ("Ann", null) gives "A", and (null, "") gives "?".
    val first = firstName?.firstOrNull()?.toString() ?: ""
    val last = lastName?.firstOrNull()?.toString() ?: ""
    return (first + last).uppercase().ifEmpty { "?" }
}
