package ru.taldaza.sync.registry

/**
 * One-row table writes plus a per-record isolation point.
 */
interface RecordWriting {
    /** Apply one record write. */
    fun apply(
        op: RecordWriteOp,
        table: String,
        fields: Map<String, String?>,
    ): RecordApplyResult

    /**
     * Run [work], reporting whether it succeeded. The default runs [work] directly;
     * implementations may wrap it in a savepoint. Returns `true` on success (no throw)
     * or `false` when [work] threw.
     */
    fun inRecordSavepoint(work: () -> Unit): Boolean {
        // Any Throwable, Errors included, becomes false and is neither rethrown nor kept, so
        // callers learn only that the work failed.
        return try {
            work()
            true
        } catch (e: Throwable) {
            false
        }
    }
}
