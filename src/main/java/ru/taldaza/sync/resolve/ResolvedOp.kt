package ru.taldaza.sync.resolve

import ru.taldaza.sync.codec.SyncOperation

/**
 * Результат разрешения FK в одной операции.
 *
 * [Write] — операция, готовая к записи.
 * [Skip]  — операция не должна попасть в БД; несёт код результата.
 */
sealed class ResolvedOp {
    data class Write(val op: SyncOperation) : ResolvedOp()
    /**
     * The operation is dropped, and the code says why.
     */
    data class Skip(val code: SyncResultCode) : ResolvedOp()
}
