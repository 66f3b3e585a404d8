package ru.taldaza.domain

/**
 * Снапшот прогресса фоновой синхронизации.
 */
data class SyncProgress(
    val phase: SyncPhase,
    val processed: Int,
    val total: Int,
)
