/*
 * Draws a small drag-handle icon at a fixed 14.dp, tinted with the palette's muted text colour,
 * which takes its accessibility label from a semantics modifier.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DragHandle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp

import ru.taldaza.uikit.theme.localWBPalette

/** Muted drag-handle icon, described to accessibility services as "Drag handle". */
@Composable
fun DragHandleIcon(modifier: Modifier = Modifier) {
    val palette = localWBPalette.current
    // The Icon's own contentDescription is left null because the label is supplied by the
    // semantics block instead.
    Icon(
        imageVector = Icons.Filled.DragHandle,
        contentDescription = null,
        modifier = modifier
            .size(14.dp)
            .semantics { contentDescription = "Drag handle" },
        tint = palette.textMuted,
    )
}
