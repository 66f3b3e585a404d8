package ru.taldaza.diagnostics

/**
 * Rules for the process-exit reasons of earlier runs (ApplicationExitInfo): which records are new
 * since the cursor, which of them are crashes, and when the cursor may move on.
 */
internal object ExitInfoInspector {

    // ApplicationExitInfo.REASON_CRASH, REASON_CRASH_NATIVE, REASON_ANR.
    private const val REASON_CRASH = 4
    private const val REASON_CRASH_NATIVE = 5
    private const val REASON_ANR = 6
    private const val LOG_TAG = "ExitInfo"

    /**
     * Records newer than [lastSeen], oldest first; the crash-worthy ones become [CrashEvent]s with
     * a crash id stable across runs. [ExitInspection.maxTimestamp] is the newest of the new records.
     */
    fun inspect(records: List<ExitReasonRecord>, lastSeen: Long, logger: DiagnosticLogger): ExitInspection {
        val fresh = records.filter { it.timestampMillis > lastSeen }
            .sortedWith(ExitInfoInspectorInspectSortedBy1<ExitReasonRecord>())
        val events = fresh.mapNotNull { record ->
            val name = when (record.reason) {
                REASON_CRASH -> "crash"
                REASON_CRASH_NATIVE -> "native_crash"
                REASON_ANR -> "anr"
                else -> return@mapNotNull null
            }
            val metadata = mutableMapOf<String, Any?>(
                "reason" to name,
                "timestamp" to record.timestampMillis,
                "description" to record.description,
            )
            if (record.reason == REASON_ANR) metadata["trace"] = runCatching { record.traceProvider() }.getOrNull()
            logger.error("diagnostics.exitInfo.crash", LOG_TAG, metadata)
            CrashEvent(name = name, crashId = "exit-${record.timestampMillis}", source = CrashSource.EXIT_INFO)
        }
        return ExitInspection(events = events, maxTimestamp = fresh.lastOrNull()?.timestampMillis)
    }

    /** Crashes keep the cursor in place until a report about them has been sent. */
    fun shouldAdvanceCursor(hadCrashWorthyEvents: Boolean, reportSent: Boolean): Boolean =
        !hadCrashWorthyEvents || reportSent
}
