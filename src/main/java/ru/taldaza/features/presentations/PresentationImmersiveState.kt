package ru.taldaza.features.presentations

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Immersive (fullscreen) state of the presentations web content. A show entering starts it;
 * leaving it bumps [Snapshot.reloadToken] so the web host loads the catalog page again.
 */
class PresentationImmersiveState {
    data class Snapshot(val isImmersive: Boolean = false, val reloadToken: Int = 0)

    private val state = MutableStateFlow(Snapshot())
    val snapshot: StateFlow<Snapshot> = state.asStateFlow()

    fun enter() {
        state.update { it.copy(isImmersive = true) }
    }

    fun exit() {
        state.update { if (it.isImmersive) Snapshot(false, it.reloadToken + 1) else it }
    }
}
