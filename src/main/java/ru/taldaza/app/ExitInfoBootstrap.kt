package ru.taldaza.app

import android.app.ActivityManager
import android.app.ApplicationExitInfo
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.taldaza.diagnostics.CrashEvent
import ru.taldaza.diagnostics.CrashEventRegistry
import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.diagnostics.ExitInfoCursorStore
import ru.taldaza.diagnostics.ExitInfoInspector
import ru.taldaza.diagnostics.ExitReasonRecord
import ru.taldaza.supportreport.CrashAutoReporter

/**
 * Сбор зарегистрированных системой причин выхода прошлых запусков приложения
 * через [ActivityManager.getHistoricalProcessExitReasons] — на фоновом потоке,
 * с курсором уже обработанных событий; крашевые события пишутся в
 * [CrashEventRegistry] по правилам [ExitInfoInspector], а затем [CrashAutoReporter]
 * проверяет триггер автоотправки. Сбой сбора причин не мешает проверке автоотправки.
 */
object ExitInfoBootstrap {

    private const val PREFS_NAME = "wb_exit_info"
    private const val KEY_LAST_TS = "last_seen_exit_ts"
    private const val MAX_EXIT_RECORDS = 15

    fun inspectAndReport(
        context: Context,
        logger: DiagnosticLogger,
        registry: CrashEventRegistry,
        autoReporter: CrashAutoReporter,
        marker: CrashEvent?,
    ) {
        // A new scope is made on every call, so the caller is never blocked and none of the work
        // is tied to its lifecycle.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            var cursor: ExitInfoCursorStore? = null
            var newMax: Long? = null
            // This stays 0 if the stored cursor could not be read.
            var lastSeen = 0L
            var hadCrashWorthyEvents = false
            // Каждый шаг может упасть; уже полученные значения при этом сохраняются.
            runCatching {
                // Without ActivityManager the cursor stays null, so nothing advances, but
                // auto-report still runs.
                val am = context.getSystemService(ActivityManager::class.java) ?: return@runCatching
                val store = SharedPrefsExitInfoCursorStore(
                    context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                )
                cursor = store
                lastSeen = store.lastSeenTimestamp()
                val records = am
                    .getHistoricalProcessExitReasons(context.packageName, 0, MAX_EXIT_RECORDS)
                    .map { info ->
                        ExitReasonRecord(
                            reason = info.reason,
                            timestampMillis = info.timestamp,
                            description = info.description,
                            traceProvider = { readAnrTrace(info) },
                        )
                    }
                val inspection = ExitInfoInspector.inspect(records, lastSeen, logger)
                // This is set before recording, so a failed registry write still counts the events
                // when deciding on the cursor.
                hadCrashWorthyEvents = inspection.events.isNotEmpty()
                runCatching {
                    // This is assigned before recordAll, so a throw there keeps the new maximum.
                    newMax = inspection.maxTimestamp
                    registry.recordAll(inspection.events)
                }
            }

            // Проверка автоотправки выполняется всегда, даже если сбор причин не удался.
            val reportResult = autoReporter.runIfNeeded(marker)
            advanceCursor(
                cursor = cursor,
                maxTimestamp = newMax,
                lastSeen = lastSeen,
                hadCrashWorthyEvents = hadCrashWorthyEvents,
                reportSent = reportResult,
            )
        }
    }

    /**
     * Продвигает курсор только если (1) появились новые таймстемпы и (2) это
     * разрешает [ExitInfoInspector.shouldAdvanceCursor] с учётом наличия
     * крашевых событий и результата отправки репорта.
     */
    private fun advanceCursor(
        cursor: ExitInfoCursorStore?,
        maxTimestamp: Long?,
        lastSeen: Long,
        hadCrashWorthyEvents: Boolean,
        reportSent: Boolean,
    ) {
        if (cursor == null) return
        // For example, with lastSeen 1000, a maximum of 1000 writes nothing and 1500 stores 1500.
        if (maxTimestamp == null || maxTimestamp <= lastSeen) return
        if (!ExitInfoInspector.shouldAdvanceCursor(hadCrashWorthyEvents, reportSent)) return
        cursor.setLastSeenTimestamp(maxTimestamp)
    }

    private class SharedPrefsExitInfoCursorStore(
        private val prefs: SharedPreferences,
    ) : ExitInfoCursorStore {
        /**
         * Before the first save this returns 0, so every record is newer than the cursor.
         */
        override fun lastSeenTimestamp(): Long = prefs.getLong(KEY_LAST_TS, 0L)
        /**
         * apply() writes asynchronously; a process death right after may lose the value.
         */
        override fun setLastSeenTimestamp(value: Long) = prefs
            .edit()
            .putLong(KEY_LAST_TS, value)
            .apply()
    }

    private fun readAnrTrace(info: ApplicationExitInfo): String? {
        // Only ANR exits carry a trace worth reading here.
        if (info.reason != ApplicationExitInfo.REASON_ANR) return null
        // Трасса может отсутствовать или не читаться — возвращаем null,
        // без throw наружу.
        return runCatching {
            info.traceInputStream
                ?.bufferedReader(Charsets.UTF_8)
                ?.use { it.readText() }
        }.getOrNull()
    }
}
