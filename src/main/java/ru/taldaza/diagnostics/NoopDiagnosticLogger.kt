/*
 * Implements DiagnosticLogger with info, warn and error methods that drop their message, tag and
 * metadata and return Unit.
 */
package ru.taldaza.diagnostics

internal object NoopDiagnosticLogger : DiagnosticLogger {
    override fun info(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
    override fun warn(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
    override fun error(message: String, tag: String?, metadata: Map<String, Any?>?) = Unit
}
