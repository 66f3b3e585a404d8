package ru.taldaza.diagnostics

import java.io.File

/**
 * Boot-time assembly for the diagnostic logging pipeline.
 *
 * Returns the [DiagnosticLoggerImpl] backed by a single [LogFileWriter]
 * for the log file.
 */
object DiagnosticLoggerBootstrap {

    /** Log file name within the diagnostics directory */
    const val LOG_FILE_NAME = "whitebox.log"

    /** Crash marker file name within the diagnostics directory */
    const val CRASH_MARKER_FILE_NAME = "crash-marker.txt"

    /** Diagnostics subdirectory within app-internal filesDir */
    const val DIAGNOSTICS_DIR_NAME = "diagnostics"

    /** Crash signal detected from the previous session's marker, if any. */
    @Volatile
    var detectedCrashSignal: CrashEvent? = null

    /**
     * Computes the default log-file location under [filesDir]/diagnostics/whitebox.log.
     */
    fun defaultLogFile(filesDir: File): File {
        // Both path helpers create the directory, so either can be called first.
        val dir = File(filesDir, DIAGNOSTICS_DIR_NAME).apply { mkdirs() }
        return File(dir, LOG_FILE_NAME)
    }

    /**
     * Computes the default crash-marker file location under
     * [filesDir]/diagnostics/crash-marker.txt, the same directory as the log file.
     */
    fun defaultCrashMarkerFile(filesDir: File): File {
        val dir = File(filesDir, DIAGNOSTICS_DIR_NAME).apply { mkdirs() }
        return File(dir, CRASH_MARKER_FILE_NAME)
    }

    /**
     * Performs the boot sequence.
     */
    fun boot(filesDir: File, logFile: File? = null): DiagnosticLoggerImpl {
        // Step 1: read-and-consume the historical crash marker BEFORE
        // writing a fresh marker, caching the result in [detectedCrashSignal].
        val crashMarker = CrashMarker(defaultCrashMarkerFile(filesDir))
        // This must run before open(), which empties the marker; in the reverse order, a prior
        // crash would never be seen.
        detectedCrashSignal = crashMarker.readAndConsume()

        // Step 2: create a fresh empty marker for the current session.
        crashMarker.open()

        // Step 3: trim the log if needed, then initialise the writer.
        val outputFile = logFile ?: defaultLogFile(filesDir)
        // Runs on the file before the writer for this session is created.
        LogFileTrimmer.trimIfNeeded(outputFile)
        val writer = LogFileWriter(outputFile)

        // The logger owns the only writer for this file, so all lines go through one append path.
        return DiagnosticLoggerImpl(writer = writer)
    }

    /**
     * Emits the `app.launch` event with tag `"App"` and metadata
     *   { appVersion, appBuild, deviceModel, osVersion, locale, brand }.
     */
    fun emitAppLaunch(
        logger: DiagnosticLogger,
        appVersion: String,
        appBuild: String,
        deviceModel: String,
        osVersion: String,
        locale: String,
        brand: String,
    ) {
        // Metadata is passed through the logger, so whatever redaction the logger applies covers
        // these values too.
        logger.info(
            message = "app.launch",
            tag = "App",
            metadata = mapOf(
                "appVersion" to appVersion,
                "appBuild" to appBuild,
                "deviceModel" to deviceModel,
                "osVersion" to osVersion,
                "locale" to locale,
                "brand" to brand,
            ),
        )
    }
}
