/*
 * Keeps two nullable Boolean values in memory and exposes them to collectors as read-only
 * StateFlows. Each setter replaces its value at once, and reset clears both. Null is both the
 * starting and the reset value.
 */
package ru.taldaza.core.debug

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object DebugProfileOverride {

    /**
     * Private, so only the setters and reset here can change it; outside code reads it through
     * newClientsMode.
     */
    private val state = MutableStateFlow<Boolean?>(null)
    val newClientsMode: StateFlow<Boolean?> = state.asStateFlow()

    // Same in-memory Boolean? signal as newClientsMode.
    private val planningMultiSelectState = MutableStateFlow<Boolean?>(null)
    val planningMultiSelect: StateFlow<Boolean?> = planningMultiSelectState.asStateFlow()

    fun setNewClientsMode(value: Boolean?) {
        state.value = value
    }

    fun setPlanningMultiSelect(value: Boolean?) {
        planningMultiSelectState.value = value
    }

    fun reset() {
        state.value = null
        planningMultiSelectState.value = null
    }
}
