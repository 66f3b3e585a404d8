/*
 * Compose effect result that calls viewModel.stop() when Compose disposes the effect.
 */
package ru.taldaza.features.sync

import androidx.compose.runtime.DisposableEffectResult

internal class StopOnDispose(private val viewModel: SyncScreenViewModel) : DisposableEffectResult {
    override fun dispose() = viewModel.stop()
}
