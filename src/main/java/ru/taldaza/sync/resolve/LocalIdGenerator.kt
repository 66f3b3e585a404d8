package ru.taldaza.sync.resolve

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Генератор локальных ID.
 *
 * Счётчик начинается не ниже [FLOOR] и может быть сохранён через
 * [LocalIdPersistence].
 */
class LocalIdGenerator(
    initial: Long,
    private val persistence: LocalIdPersistence = NoOpLocalIdPersistence,
) {
    // Минимум локальных id — FLOOR (10000).
    private val mutex = Mutex()
    /**
     * A lower initial value is raised, so initial 5 starts at 10000.
     */
    private var cursor: Long = maxOf(initial, FLOOR)

    suspend fun next(): Long = mutex.withLock {
        // The counter is incremented before it is returned, so from 10000 the first id is 10001.
        cursor += 1
        cursor
    }

    suspend fun currentMax(): Long = mutex.withLock { cursor }

    suspend fun persist() {
        // The lock is released before persisting, so ids issued meanwhile may exceed the saved
        // value.
        val current = mutex.withLock { cursor }
        persistence.persist(current)
    }

    companion object {
        const val FLOOR: Long = 10_000L
    }
}
