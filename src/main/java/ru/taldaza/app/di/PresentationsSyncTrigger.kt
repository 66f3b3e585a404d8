package ru.taldaza.app.di

/**
 * Минимальный порт-триггер повторной синхронизации PRESENTATIONS.
 */
fun interface PresentationsSyncTrigger {
    /** Запускает повторную синхронизацию. */
    operator fun invoke()
}
