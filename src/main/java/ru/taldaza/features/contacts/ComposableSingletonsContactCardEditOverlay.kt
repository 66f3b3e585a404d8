package ru.taldaza.features.contacts

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

// Shared label content for the text buttons of the contact card edit overlay.
internal object ComposableSingletonsContactCardEditOverlay {
    /**
     * Stored once in this object, so every overlay button receives the same lambda instance on
     * each recomposition.
     */
    val lambdaDone: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.contact_card_button_done)
        )
    }

    /**
     * The label is read via stringResource during composition, so it follows the current locale.
     */
    val lambdaClear: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.contact_card_picker_clear)
        )
    }
}
