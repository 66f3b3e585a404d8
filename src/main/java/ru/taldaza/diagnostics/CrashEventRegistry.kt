package ru.taldaza.diagnostics

/**
 * Thread-safe in-memory registry for crash events.
 *
 * **Listener contract:** `setOnNewEvents(listener)` stores a single listener;
 * it is invoked outside the lock after every `record` call and after every
 * `recordAll` call with a non-empty list.
 */
class CrashEventRegistry {
    /**
     * Listener writes and reads share the record lock, so a listener set on one thread is seen by
     * the next record on another.
     */
    private val lock = Any()
    private val events: MutableList<CrashEvent> = mutableListOf()
    private var onNewEvents: (() -> Unit)? = null

    fun setOnNewEvents(listener: () -> Unit) {
        synchronized(lock) {
            onNewEvents = listener
        }
    }

    fun record(event: CrashEvent) {
        val listener: (() -> Unit)?
        synchronized(lock) {
            events.add(event)
            // The listener is captured under the lock but invoked after it is released, so a slow
            // listener never blocks other record or snapshot calls.
            listener = onNewEvents
        }
        listener?.invoke()
    }

    fun recordAll(newEvents: List<CrashEvent>) {
        // An empty list returns before locking, so the listener does not fire.
        if (newEvents.isEmpty()) return
        val listener: (() -> Unit)?
        synchronized(lock) {
            events.addAll(newEvents)
            listener = onNewEvents
        }
        listener?.invoke()
    }

    /**
     * Returns a copy, so callers can iterate while other threads keep recording.
     */
    fun snapshot(): List<CrashEvent> = synchronized(lock) { events.toList() }
}
