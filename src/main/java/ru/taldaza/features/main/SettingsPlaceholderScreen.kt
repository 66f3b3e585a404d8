/*
 * Shows the Settings stub by passing a localized title and subtitle to the shared
 * PlaceholderScreen.
 */
package ru.taldaza.features.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import ru.taldaza.uikit.components.PlaceholderScreen

/** Заглушка экрана «Настройки». */
@Composable
fun SettingsPlaceholderScreen(modifier: Modifier = Modifier) {
    // The caller's modifier is kept, and the test tag is added to it.
    PlaceholderScreen(
        title = stringResource(R.string.settings_placeholder_title),
        subtitle = stringResource(R.string.settings_placeholder_subtitle),
        modifier = modifier.testTag("screen.settings.placeholder"),
    )
}
