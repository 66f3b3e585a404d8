package ru.taldaza.diagnostics

/**
 * Хранилище курсора для [ExitInfoInspector].
 *
 * Хранит временну́ю отметку (timestamp) последнего просмотренного exit reason.
 */
interface ExitInfoCursorStore {
    /** Временна́я отметка (мс) последнего обработанного exit reason. */
    fun lastSeenTimestamp(): Long

    /**
     * Takes milliseconds, the same unit lastSeenTimestamp returns.
     */
    fun setLastSeenTimestamp(value: Long)
}
