package ru.taldaza.diagnostics

import java.io.File
import java.time.Instant
import kotlinx.coroutines.runBlocking

/**
 * Logger implementation that owns exactly one [LogFileWriter] and exposes both
 * [DiagnosticLogger] (tagged) and [DiagnosticEventEmitter] (untagged).
 */
class DiagnosticLoggerImpl(
    val writer: LogFileWriter,
    private val clock: () -> Instant = { Instant.now() },
) : DiagnosticLogger, DiagnosticEventEmitter {

    // This is the same file the writer appends to, and the share flow exports it.
    val logFile: File get() = writer.file

    // DiagnosticLogger (primary surface — callers pass explicit tag)
    override fun info(message: String, tag: String?, metadata: Map<String, Any?>?) =
        emit(LogLevel.INFO, message, tag, metadata)

    override fun warn(message: String, tag: String?, metadata: Map<String, Any?>?) =
        emit(LogLevel.WARN, message, tag, metadata)

    override fun error(message: String, tag: String?, metadata: Map<String, Any?>?) =
        emit(LogLevel.ERROR, message, tag, metadata)

    // DiagnosticEventEmitter (untagged surface — emitted with a null tag)
    override fun info(message: String, metadata: Map<String, Any?>?) =
        info(message, tag = null, metadata = metadata)

    // Untagged overloads delegate with tag = null, so both surfaces share emit and its redaction.
    override fun warn(message: String, metadata: Map<String, Any?>?) =
        warn(message, tag = null, metadata = metadata)

    override fun error(message: String, metadata: Map<String, Any?>?) =
        error(message, tag = null, metadata = metadata)

    // Synchronous: it returns only after writer.append completes, so calling it from the main
    // thread stalls until the write finishes.
    private fun emit(
        level: LogLevel,
        message: String,
        tag: String?,
        metadata: Map<String, Any?>?,
    ) {
        // Redact PII from the message and metadata before formatting.
        val safeMessage = PIIRedactor.redactMessage(message)
        // Null metadata stays null rather than becoming an empty map.
        val safeMetadata = metadata?.let { PIIRedactor.redact(it) }
        val line = EventFormatter.formatOwn(
            timestamp = clock(),
            level = level,
            tag = tag,
            message = safeMessage,
            metadata = safeMetadata,
        )
        // Blocks the calling thread until the line is appended.
        runBlocking { writer.append(line) }
    }
}
