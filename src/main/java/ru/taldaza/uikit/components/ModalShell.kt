package ru.taldaza.uikit.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import ru.taldaza.uikit.theme.LocalWBPalette

/**
 * Generic modal chrome: a rounded surface on `LocalWBPalette.bgSurface` whose content
 * is composed by the caller inside a column.
 *
 * The width is clamped to at least 520dp and at most the smaller of 720dp and 60% of
 * the screen width; the height is capped at 75% of the screen height.
 * `DialogProperties(usePlatformDefaultWidth = false)` lets the computed width apply.
 */
@Composable
fun ModalShell(
    onDismiss: () -> Unit,
    widthDefault: Dp = 560.dp,
    heightDefault: Dp = 540.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Throws IllegalArgumentException during composition, so a too-small width fails on the first
    // frame rather than rendering narrower.
    require(widthDefault >= 520.dp) {
        "ModalShell.widthDefault must be >= 520.dp per UI-SPEC, was=$widthDefault"
    }
    val palette = LocalWBPalette.current
    val configuration = LocalConfiguration.current
    val screenWidth = configuration.screenWidthDp.dp
    val screenHeight = configuration.screenHeightDp.dp

    // The 60% screen cap is applied last and wins over the 520dp floor. A 1280dp screen gives
    // min(560, 720, 768) = 560dp, but an 800dp screen gives 480dp.
    val modalWidth = minOf(maxOf(widthDefault, 520.dp), minOf(720.dp, screenWidth * 0.6f))
    // heightDefault has no floor. A 600dp-tall screen caps the default 540dp to 450dp.
    val modalHeight = minOf(heightDefault, screenHeight * 0.75f)

    BasicAlertDialog(
        onDismissRequest = onDismiss,
        modifier = Modifier
            .imePadding()
            .width(modalWidth),
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
        ),
    ) {
        // The height is set only here; the dialog modifier carries only the width and the keyboard
        // inset.
        Surface(
            modifier = Modifier.width(modalWidth).height(modalHeight),
            shape = RoundedCornerShape(14.dp),
            color = palette.bgSurface,
            shadowElevation = 30.dp,
            border = BorderStroke(1.dp, palette.border),
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                content()
            }
        }
    }
}
