/*
 * Wraps the Material 3 Switch in the current palette's colours and passes the checked state and
 * callback straight through, so the caller keeps the state.
 */
package ru.taldaza.uikit.components

import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ru.taldaza.uikit.theme.LocalWBPalette

@Composable
fun ToggleSwitch(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = palette.accent,
            checkedBorderColor = palette.accent,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = palette.toggleOffBg,
            uncheckedBorderColor = palette.toggleOffBg,
        ),
    )
}
