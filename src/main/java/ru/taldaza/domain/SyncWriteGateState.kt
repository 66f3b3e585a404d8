package ru.taldaza.domain

/**
 * Решение локального гейта записи: запись пользователя либо разрешена,
 * либо заблокирована до первой синхронизации.
 */
sealed interface SyncWriteGateState {
    /**
     * A when over these two states needs no else branch.
     */
    data object Allowed : SyncWriteGateState
    data object LockedPendingFirstSync : SyncWriteGateState
}
