/*
 * Renders a small rounded plate holding one white bold letter, taken and coloured from the first
 * character of a category name. Names whose uppercased first character is not A to D draw nothing,
 * so callers can pass any name unchecked.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.taldaza.uikit.theme.LocalWBPalette

/** Категория — один символ A/B/C/D на цветной плашке. Иначе ничего не рисует. */
@Composable
fun CategoryBadge(categoryName: String?, modifier: Modifier = Modifier) {
    // A null or empty name returns before anything is composed. Only the first character counts,
    // so "beta" yields 'B'.
    val letter = categoryName?.uppercase()?.firstOrNull() ?: return
    if (letter !in listOf('A', 'B', 'C', 'D')) return
    val palette = LocalWBPalette.current
    // Only 'D' can reach the else branch, because earlier letters are matched above and the check
    // on the previous lines rejects all others.
    val color: Color = when (letter) {
        'A' -> palette.accent
        'B' -> palette.info
        'C' -> palette.textSec
        else -> palette.textMuted
    }
    // Background comes before padding, so the coloured plate spans the 6dp by 1dp padding around
    // the letter.
    Box(
        modifier = modifier
            .background(color, RoundedCornerShape(4.dp))
            .padding(horizontal = 6.dp, vertical = 1.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = letter.toString(),
            color = Color.White,
            style = TextStyle(fontSize = 10.sp, fontWeight = FontWeight.Bold),
        )
    }
}
