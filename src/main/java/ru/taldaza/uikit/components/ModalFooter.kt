/*
 * Lays out the editor's action row: full width, padded, with two buttons packed against the end
 * edge and a small gap between them. The outlined cancel button is always enabled, and the filled
 * apply button uses the palette accent. Colors come from the palette composition local, so they
 * follow whichever palette is provided above this composable.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/**
 * Bottom bar of an editor modal: cancel on the left of the primary button, both right-aligned.
 * The primary button is disabled while [canApply] is false; [modifier] goes on the primary button.
 */
@Composable
fun ModalFooter(
    canApply: Boolean,
    cancelLabel: String,
    applyLabel: String,
    onCancel: () -> Unit,
    onApply: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val palette = LocalWBPalette.current
    // `spacedBy` with `Alignment.End` both sets the gap and pushes the pair to the end edge. In a
    // right-to-left layout that edge is the left one.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = WBSpacing.md, vertical = WBSpacing.sm),
        horizontalArrangement = Arrangement.spacedBy(WBSpacing.sm, androidx.compose.ui.Alignment.End),
    ) {
        OutlinedButton(onClick = onCancel) {
            Text(cancelLabel, style = WBTypography.wbBodySmEmphasis, color = palette.textSec)
        }
        // When `canApply` is false, taps are ignored and `ButtonDefaults` draws its default
        // disabled colors instead of the accent.
        Button(
            onClick = onApply,
            enabled = canApply,
            modifier = modifier,
            colors = ButtonDefaults.buttonColors(containerColor = palette.accent),
        ) {
            Text(applyLabel, style = WBTypography.wbBodySmEmphasis)
        }
    }
}
