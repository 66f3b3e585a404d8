package ru.taldaza.sync.conflict

/**
 * Действие в ответ на статус записи, полученный от сервера.
 */
sealed class StatusAckDecision {
    /** Ничего не пишем. */
    object Noop : StatusAckDecision()

    /** Завершить удаление записи. */
    object FinalizeDelete : StatusAckDecision()

    /** Снять `IsModified`. */
    object ClearModified : StatusAckDecision()

    /**
     * Завершить новую запись: проставить серверные идентификаторы и `ServerStamp`;
     * `IsModified` сбрасывается только при [resetIsModified].
     */
    data class FinalizeNew(
        val serverID: Long,
        val serverEntityID: Long?,
        val serverStamp: Long,
        val resetIsModified: Boolean,
    ) : StatusAckDecision()
}
