/*
 * Draws a 20 dp circular badge for a sort priority: a white number on an accent-filled circle when
 * a priority is given, otherwise an empty outlined circle. The outer box keeps the same size in
 * both states, so the layout does not shift.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun SortPriorityBadge(priority: Int?, modifier: Modifier = Modifier) {
    val palette = LocalWBPalette.current
    Box(modifier.size(20.dp), contentAlignment = Alignment.Center) {
        // Only null selects the outline branch; any other value, including 0 or a negative one, is
        // shown as its plain digits, e.g. 3 shows "3".
        if (priority != null) {
            Box(
                Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .background(palette.accent),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = priority.toString(),
                    color = Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.W700,
                )
            }
        } else {
            // Marks the unranked state with no fill and only a 1 dp ring in the palette's strong
            // border colour.
            Box(
                Modifier
                    .size(20.dp)
                    .clip(CircleShape)
                    .border(1.dp, palette.borderStrong, CircleShape),
            )
        }
    }
}
