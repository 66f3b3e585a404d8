package ru.taldaza.diagnostics

/**
 * Source of a detected crash signal.
 */
enum class CrashSource { MARKER, EXIT_INFO }
