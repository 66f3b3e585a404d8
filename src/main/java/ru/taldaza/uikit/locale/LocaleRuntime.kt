/*
 * Exposes a static composition local holding a no-argument callback whose default does nothing.
 */
package ru.taldaza.uikit.locale

import androidx.compose.runtime.staticCompositionLocalOf

val LocalActivityRecreate = staticCompositionLocalOf<() -> Unit> { {} }
