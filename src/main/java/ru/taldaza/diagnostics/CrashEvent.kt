package ru.taldaza.diagnostics

/**
 * Structured crash event carrying the crash name, its id and where it was detected.
 */
data class CrashEvent(val name: String, val crashId: String, val source: CrashSource)
