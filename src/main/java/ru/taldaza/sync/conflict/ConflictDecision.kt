package ru.taldaza.sync.conflict

import ru.taldaza.sync.resolve.SyncResultCode

/**
 * Решение по входящей операции синхронизации.
 *
 * Вариант [Apply]: применить запись.
 *
 * @param writeOp см. [WriteOp].
 * @param resetIsModified сбрасывать ли `IsModified` у записи.
 * @param resultCode код результата операции.
 */
sealed class ConflictDecision {
    /**
     * Only this variant carries writeOp and resetIsModified, which ApplyStampNormalizer uses to
     * set the record's flags.
     */
    data class Apply(
        val writeOp: WriteOp,
        val resetIsModified: Boolean,
        val resultCode: SyncResultCode,
    ) : ConflictDecision()

    /** Удалить запись. */
    data class Delete(val resultCode: SyncResultCode) : ConflictDecision()

    /** Операция отброшена без записи в БД. */
    data class Skip(val resultCode: SyncResultCode) : ConflictDecision()
}
