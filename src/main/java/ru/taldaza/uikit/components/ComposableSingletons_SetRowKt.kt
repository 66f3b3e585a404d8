package ru.taldaza.uikit.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * A single shared instance, reused on every use instead of a new lambda.
 */
object ComposableSingletons_SetRowKt {

    // Пустой слот для Row в SetRow.
    internal val emptyRowContent: @Composable RowScope.() -> Unit = {}
}
