/*
 * Draws a rounded panel of fixed height with a faint square grid behind its content and a centered
 * place icon. The captured flag sets the icon tint and adds a ring around it. The grid and the
 * ring are painted in drawBehind lambdas, so they use the measured size each time they are drawn.
 * All colors come from the palette read once from LocalWBPalette.
 */
package ru.taldaza.features.activitycard

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Блок геолокации карточки «Деятельность». Фоновая сетка (шаг 22 dp)
 * + иконка `Place` (success, если координаты зафиксированы, иначе textMuted).
 */
@Composable
fun ActivityGpsMarker(captured: Boolean) {
    val palette = LocalWBPalette.current
    Box(
        modifier =
            Modifier
                .fillMaxWidth()
                .height(110.dp)
                .clip(RoundedCornerShape(8.dp))
                .background(palette.bgSurfaceAlt)
                .border(1.dp, palette.borderSoft, RoundedCornerShape(8.dp))
                .drawBehind {
                    // The step is converted to pixels in the draw scope, so spacing follows
                    // density: at density 2 it is 44 px.
                    val step = 22.dp.toPx()
                    val line = palette.borderSoft.copy(alpha = 0.6f)
                    // Starting at one step skips a line on the left edge, where the border already
                    // is. The strict less-than also skips the right edge: for 300 px width and a
                    // 44 px step, lines fall at 44 through 264, six lines.
                    var x = step
                    while (x < size.width) {
                        drawLine(line, Offset(x, 0f), Offset(x, size.height), strokeWidth = 1f)
                        x += step
                    }
                    // Horizontal lines follow the same scheme. At 110 dp height with a 22 dp step,
                    // lines fall at 22, 44, 66 and 88 dp, and 110 is excluded.
                    var y = step
                    while (y < size.height) {
                        drawLine(line, Offset(0f, y), Offset(size.width, y), strokeWidth = 1f)
                        y += step
                    }
                }
                .testTag("activity_card.gps.marker"),
        contentAlignment = Alignment.Center,
    ) {
        // Кольцо вокруг маркера, когда координаты зафиксированы.
        if (captured) {
            Box(
                modifier =
                    Modifier
                        .size(60.dp)
                        .drawBehind {
                            // The radius is half the smaller side of the 60 dp box, giving 30 dp.
                            // Center alignment puts the ring around the icon.
                            drawCircle(
                                color = palette.success.copy(alpha = 0.4f),
                                radius = size.minDimension / 2f,
                                style = Stroke(width = 2.dp.toPx()),
                            )
                        },
            )
        }
        // The icon is declared after the ring, so it is drawn on top of it.
        Icon(
            imageVector = Icons.Filled.Place,
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = if (captured) palette.success else palette.textMuted,
        )
    }
}
