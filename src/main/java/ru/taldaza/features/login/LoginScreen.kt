package ru.taldaza.features.login

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.taldaza.uikit.theme.WBTypography

/**
 * Lambda with a RowScope receiver, so it fits a Button content slot.
 */
private val loginButtonLabel: @Composable (androidx.compose.foundation.layout.RowScope.() -> Unit) = {
    Text(
        stringResource(R.string.login_button_submit),
        style = WBTypography.wbBodyLg
    )
}
