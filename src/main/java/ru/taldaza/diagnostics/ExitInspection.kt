/*
 * Bundles a list of crash events with a nullable maximum timestamp.
 */
package ru.taldaza.diagnostics

internal data class ExitInspection(
	val events: List<CrashEvent>,
	val maxTimestamp: Long?,
)
