/*
 * Observable Compose state for one drag of payloads: begin starts it with a non-empty list, move
 * updates the location, and finish or cancel clear it, with finish also returning the payloads and
 * the last location. begin sets suppressTap, and only releaseTapSuppression clears it, so the flag
 * outlives finish and cancel.
 */
package ru.taldaza.features.calendar

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

@Stable
class PlanningDragState {

    var payloads by mutableStateOf<List<PlanningDragPayload>>(emptyList())
        private set

    var title by mutableStateOf("")
        private set

    var badgeCount by mutableStateOf<Int?>(null)
        private set

    var location by mutableStateOf<Offset?>(null)
        private set

    var suppressTap by mutableStateOf(false)
        private set

    val isActive: Boolean
        get() = payloads.isNotEmpty()

    fun begin(
        payloads: List<PlanningDragPayload>,
        title: String,
        badgeCount: Int?,
        at: Offset,
    ) {
        // An empty list starts nothing, because an empty payload list means no drag is active.
        if (payloads.isEmpty()) return
        this.payloads = payloads
        this.title = title
        this.badgeCount = badgeCount
        location = at
        suppressTap = true
    }

    fun move(to: Offset) {
        if (!isActive) return
        location = to
    }

    /**
     * Returns null when no drag is active; the state is reset in both cases.
     */
    fun finish(): Pair<List<PlanningDragPayload>, Offset>? {
        val loc = location
        val active = isActive && loc != null
        val result = if (active) payloads to loc else null
        reset()
        return result
    }

    fun cancel() = reset()

    fun releaseTapSuppression() {
        suppressTap = false
    }

    private fun reset() {
        payloads = emptyList()
        title = ""
        badgeCount = null
        location = null
    }
}
