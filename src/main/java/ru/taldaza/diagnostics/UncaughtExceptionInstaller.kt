package ru.taldaza.diagnostics

/**
 * Uncaught-exception handler that logs the exception through [DiagnosticLogger]
 * before handing it to the previously installed handler.
 *
 * Optionally records the crash through [CrashMarker].
 */
internal object UncaughtExceptionInstaller {

    fun install(logger: DiagnosticLogger, crashMarker: CrashMarker? = null) {
        // Captured before replacing, so the chain is preserved. Installing twice chains both
        // handlers and logs each crash twice.
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread: Thread, throwable: Throwable ->
            runCatching {
                // With no marker, crashId is an empty string rather than being absent.
                logger.error(
                    tag = "unhandled.exception",
                    message = "Crash",
                    metadata = mapOf(
                        "thread" to thread.name,
                        "exception" to throwable::class.java.name,
                        "message" to (throwable.message ?: ""),
                        "stack" to throwable.stackTraceToString(),
                        "crashId" to (crashMarker?.crashId ?: ""),
                    ),
                )
                // Runs only after logger.error returns. If logging throws, runCatching skips the
                // marker write.
                crashMarker?.writeException(throwable)
            }
            // The crash reaches the previous handler even if logging failed.
            previous?.uncaughtException(thread, throwable)
        }
    }
}
