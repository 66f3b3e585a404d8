package ru.taldaza.diagnostics

/**
 * Untagged emitter surface: messages are emitted without a component tag.
 */
interface DiagnosticEventEmitter {
    /**
     * Same three levels as DiagnosticLogger, minus the tag parameter.
     */
    fun info(message: String, metadata: Map<String, Any?>? = null)
    fun warn(message: String, metadata: Map<String, Any?>? = null)
    fun error(message: String, metadata: Map<String, Any?>? = null)
}
