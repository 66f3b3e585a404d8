package ru.taldaza.diagnostics

/**
 * Entry point exposing [DiagnosticLogger].
 */
interface DiagnosticLoggerEntryPoint {
    /**
     * Exposes only the tagged surface; the untagged DiagnosticEventEmitter is not reachable from
     * here.
     */
    fun diagnosticLogger(): DiagnosticLogger
}
