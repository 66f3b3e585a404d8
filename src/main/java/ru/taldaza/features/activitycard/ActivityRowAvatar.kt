/*
 * Draws a 34 dp circle in the palette's alternate surface colour, showing up to two uppercase
 * initials taken from a name. The composable gets the initials from activityRowInitials on each
 * recomposition. The test tag is added only when tag is non-null.
 */
package ru.taldaza.features.activitycard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun ActivityRowAvatar(
    name: String,
    tag: String? = null,
) {
    val palette = LocalWBPalette.current
    Box(
        modifier = Modifier
            .then(if (tag != null) Modifier.testTag(tag) else Modifier)
            .size(34.dp)
            .clip(CircleShape)
            .background(palette.bgSurfaceAlt),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = activityRowInitials(name),
            color = palette.textSec,
            fontSize = 11.sp,
            fontWeight = FontWeight.W700,
        )
    }
}

/**
 * Trims the name, splits it on single spaces, drops the empty pieces left by repeated spaces, and
 * keeps the uppercased first letter of the first two words. For example, "  anna  petrova
 * ivanovna" gives "AP", and a blank name gives "".
 */
internal fun activityRowInitials(name: String): String =
    name
        .trim()
        .split(" ")
        .filter { it.isNotEmpty() }
        .take(2)
        .map { it.first().uppercaseChar() }
        .joinToString("")
