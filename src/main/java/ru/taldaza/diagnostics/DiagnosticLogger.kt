package ru.taldaza.diagnostics

/**
 * Primary logger interface; callers may pass an explicit component tag.
 */
interface DiagnosticLogger {
    /**
     * The tag is optional and defaults to null. Null metadata means none is attached.
     */
    fun info(message: String, tag: String? = null, metadata: Map<String, Any?>? = null)
    fun warn(message: String, tag: String? = null, metadata: Map<String, Any?>? = null)
    fun error(message: String, tag: String? = null, metadata: Map<String, Any?>? = null)
}
