package ru.taldaza.diagnostics

import android.app.ApplicationExitInfo

/**
 * Правила разбора причин выхода прошлых запусков: новые (позже курсора) записи упорядочиваются по
 * времени; крашевыми считаются сбой JVM, нативный сбой и ANR.
 */
internal object ExitInfoInspector {

    private val CRASH_REASONS = mapOf(
        ApplicationExitInfo.REASON_CRASH to "CRASH",
        ApplicationExitInfo.REASON_CRASH_NATIVE to "CRASH_NATIVE",
        ApplicationExitInfo.REASON_ANR to "ANR",
    )

    fun inspect(records: List<ExitReasonRecord>, lastSeen: Long, logger: DiagnosticLogger): ExitInspection {
        val fresh = records
            .filter { it.timestampMillis > lastSeen }
            .sortedWith(ExitReasonTimestampComparator<ExitReasonRecord>())
        val events = fresh.mapNotNull { record ->
            val name = CRASH_REASONS[record.reason] ?: return@mapNotNull null
            logger.warn(
                "exitInfo.crash",
                "ExitInfo",
                mapOf(
                    "reason" to name,
                    "timestamp" to record.timestampMillis,
                    "description" to record.description,
                    "trace" to record.traceProvider(),
                ),
            )
            // The id is derived from the record, so the same exit found again gives the same id.
            CrashEvent(name = name, crashId = "exit-${record.timestampMillis}", source = CrashSource.EXIT_INFO)
        }
        return ExitInspection(events = events, maxTimestamp = fresh.maxOfOrNull { it.timestampMillis })
    }

    /** Crash-worthy exits keep the cursor until a report about them has been sent. */
    fun shouldAdvanceCursor(hadCrashWorthyEvents: Boolean, reportSent: Boolean): Boolean =
        !hadCrashWorthyEvents || reportSent
}
