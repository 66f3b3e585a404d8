package ru.taldaza.features.editors.filters

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType

/**
 * Keyboard hints shared by text and numeric input cells in the filter dialogs.
 */
internal object TextInputKeyboard {
    val text = KeyboardOptions(keyboardType = KeyboardType.Text)
    /**
     * Decimal lets numeric cells accept a decimal separator.
     */
    val decimal = KeyboardOptions(keyboardType = KeyboardType.Decimal)
}
