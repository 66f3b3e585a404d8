/*
 * FirstSyncMarker backed by an AtomicBoolean, visible across threads; the flag lives only as long
 * as this instance.
 */
package ru.taldaza.domain

import java.util.concurrent.atomic.AtomicBoolean

class InMemoryFirstSyncMarker(completed: Boolean = false) : FirstSyncMarker {

    private val state = AtomicBoolean(completed)

    override val hasCompletedFirstSync: Boolean
        get() = state.get()

    override fun markCompleted() {
        state.set(true)
    }

    override fun reset() {
        state.set(false)
    }
}
