package ru.taldaza.diagnostics

import android.content.Context
import dagger.hilt.android.EntryPointAccessors

/**
 * Resolves the [DiagnosticLogger] from the application graph. If the graph is not
 * available (e.g. preview / test rendering), this returns [NoopDiagnosticLogger]
 * so screens never crash.
 */
internal fun resolveDiagnosticLogger(ctx: Context): DiagnosticLogger {
    return try {
        val appCtx: Context = ctx.applicationContext
        EntryPointAccessors
            .fromApplication(appCtx, DiagnosticLoggerEntryPoint::class.java)
            .diagnosticLogger()
    } catch (e: IllegalStateException) {
        // Only IllegalStateException falls back to the no-op logger. Any other exception from the
        // lookup still reaches the caller.
        NoopDiagnosticLogger
    }
}
