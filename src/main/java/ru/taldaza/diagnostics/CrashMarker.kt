package ru.taldaza.diagnostics

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Writes / reads the crash-marker sentinel file.
 *
 * Format:
 *  - Empty (or blank) file: no crash is reported.
 *  - Written marker: a single line of `<name> <crashId>`, where [writeException]
 *    uses the throwable's simple class name as `<name>`.
 *
 * Lifecycle:
 *  - [readAndConsume] detects & deletes any marker left by a prior session.
 *  - [open] creates an empty marker for the current session.
 *  - [writeException] writes and syncs the marker line to disk.
 */
class CrashMarker(private val markerFile: File, val crashId: String = UUID.randomUUID().toString()) {

    fun writeException(throwable: Throwable) {
        // Defensive: any failure in the write path is swallowed.
        try {
            markerFile.parentFile?.mkdirs()
            FileOutputStream(markerFile, /* append = */ false).use { os ->
                val line = "${throwable.javaClass.simpleName} $crashId\n"
                os.write(line.toByteArray(Charsets.UTF_8))
                os.flush()
                // Forces the line to disk, so it can still be read after the process dies right
                // after this call.
                os.fd.sync()
            }
        } catch (_: Throwable) {
        }
    }

    fun readAndConsume(): CrashEvent? {
        if (!markerFile.exists()) return null
        val content = try {
            markerFile.readText(Charsets.UTF_8).trim()
        } catch (_: Throwable) {
            // A read failure leaves the file in place, so the next boot can try again.
            return null
        }
        // Delete before returning so the same marker is not reported twice.
        markerFile.delete()
        // Only the first line counts; a blank or whitespace-only file yields null.
        val firstLine = content.split("\n").firstOrNull()?.ifBlank { null } ?: return null
        val parts = firstLine.split(" ")
        return when (parts.size) {
            // A single token becomes the name with an empty crashId.
            1 -> CrashEvent(name = parts[0], crashId = "", source = CrashSource.MARKER)
            else -> {
                // The last token is the id and the rest rejoin as the name, e.g. "Foo Bar abc"
                // gives name "Foo Bar" and id "abc".
                val id = parts.last()
                val name = parts.dropLast(1).joinToString(" ")
                CrashEvent(name = name, crashId = id, source = CrashSource.MARKER)
            }
        }
    }

    fun open() {
        try {
            markerFile.parentFile?.mkdirs()
            markerFile.writeText("", Charsets.UTF_8)
        } catch (_: Throwable) {
            // Best-effort: failures are ignored.
        }
    }
}
