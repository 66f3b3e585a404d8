package ru.taldaza.diagnostics

import android.util.Log
import timber.log.Timber

/**
 * Timber Tree, который направляет события приложения в [DiagnosticLogger].
 *
 * Уровень VERBOSE и DEBUG игнорируются. Для сторонних тегов в журнал
 * попадают только события уровня ERROR и выше.
 *
 * @property diagnosticLogger Логгер, в который направляются события.
 */
class FileLoggingTree(private val diagnosticLogger: DiagnosticLogger) : Timber.Tree() {

    private val knownThirdPartyTags = setOf("SQLDelight", "GRDB", "OkHttp", "Coil")

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        forwardForTest(priority, tag, message, t)
    }

    internal fun forwardForTest(priority: Int, tag: String?, message: String, t: Throwable?) {
        // VERBOSE and DEBUG are numerically below INFO, so they stop here.
        if (priority < Log.INFO) return
        // The tag must match exactly and is case-sensitive. Listed libraries pass only at ERROR or
        // ASSERT.
        if (tag != null && tag in knownThirdPartyTags && priority < Log.ERROR) return

        val metadata = buildMap<String, Any?> {
            put("source", "timber")
            // The throwable goes into metadata under "stack" rather than into the message.
            t?.let { put("stack", it.stackTraceToString()) }
        }
        // The logger always receives a non-null tag.
        val safeTag = tag ?: "Untagged"
        when (priority) {
            Log.INFO -> diagnosticLogger.info(message = message, tag = safeTag, metadata = metadata)
            Log.WARN -> diagnosticLogger.warn(message = message, tag = safeTag, metadata = metadata)
            Log.ERROR, Log.ASSERT ->
                diagnosticLogger.error(message = message, tag = safeTag, metadata = metadata)
            else -> diagnosticLogger.info(message = message, tag = safeTag, metadata = metadata)
        }
    }
}
