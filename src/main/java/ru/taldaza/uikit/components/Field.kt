/*
 * Renders a labeled single-line text input whose colors come from the palette provided through
 * LocalWBPalette. Field stacks an uppercased caption over an OutlinedTextField in a Column spaced
 * by WBSpacing.xs. The isSecure flag drives both the masking and, through fieldKeyboardTypeFor,
 * the keyboard type, so the two always agree. The field is controlled: it shows only the passed
 * value and reports each edit through onValueChange, so the caller must pass the new text back
 * before it appears.
 */
package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import ru.taldaza.uikit.theme.LocalWBPalette
import ru.taldaza.uikit.theme.WBSpacing
import ru.taldaza.uikit.theme.WBTypography

/** Password keyboard for secure fields, plain text keyboard otherwise. */
internal fun fieldKeyboardTypeFor(isSecure: Boolean): KeyboardType {
    return if (isSecure) KeyboardType.Password else KeyboardType.Text
}

/** Single-line form field with an uppercase label above it. */
@Composable
fun Field(
    label: String,
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    placeholder: String = "",
    isSecure: Boolean = false,
    enabled: Boolean = true,
) {
    // The caption, placeholder and field colors are all read from this one palette, so providing a
    // different palette above this call restyles the whole field.
    val palette = LocalWBPalette.current

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(WBSpacing.xs),
    ) {
        // Kotlin's uppercase() is locale-invariant, so a label of "Email" shows as "EMAIL"
        // whatever the device locale.
        Text(
            text = label.uppercase(),
            style = WBTypography.wbCaptionSm,
            color = palette.textMuted,
        )

        // Masking changes only what is drawn; onValueChange still receives the real, unmasked
        // text.
        val visualTransformation = if (isSecure) {
            PasswordVisualTransformation()
        } else {
            VisualTransformation.None
        }
        // Capitalization and autocorrect are off for secure and plain fields alike, so the
        // keyboard does not alter what the user enters.
        val options = KeyboardOptions(
            keyboardType = fieldKeyboardTypeFor(isSecure),
            capitalization = KeyboardCapitalization.None,
            autoCorrectEnabled = false,
        )

        // The caller's modifier sizes the Column, and the input always fills that Column's width.
        OutlinedTextField(
            value = value,
            onValueChange = onValueChange,
            enabled = enabled,
            placeholder = {
                Text(text = placeholder, style = WBTypography.wbBody, color = palette.textMuted)
            },
            singleLine = true,
            visualTransformation = visualTransformation,
            keyboardOptions = options,
            shape = RoundedCornerShape(8.dp),
            modifier = Modifier.fillMaxWidth(),
            colors = TextFieldDefaults.colors(
                focusedTextColor = palette.text,
                unfocusedTextColor = palette.text,
                focusedContainerColor = palette.bgSurface,
                unfocusedContainerColor = palette.bgSurface,
                focusedIndicatorColor = palette.accent,
                unfocusedIndicatorColor = palette.border,
            ),
        )
    }
}
