/*
 * Holds an exit reason code, its millisecond timestamp and description, plus a trace supplier that
 * returns null by default.
 */
package ru.taldaza.diagnostics

internal data class ExitReasonRecord(
	val reason: Int,
	val timestampMillis: Long,
	val description: String?,
	val traceProvider: () -> String? = { null },
)
