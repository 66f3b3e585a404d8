package ru.taldaza.domain

/**
 * Причины неуспеха синхронизации.
 */
sealed interface SyncErrorKind {
    /** Сетевой отказ. */
    data object Network : SyncErrorKind

    /** Транзакция синхронизации откатилась. */
    data object RolledBack : SyncErrorKind

    /** Подтверждение применения пакета потеряно. */
    data object AcknowledgementLost : SyncErrorKind

    /** Прочая ошибка с диагностическим сообщением [message]. */
    data class Unknown(val message: String) : SyncErrorKind
}
