/*
 * Outcome of applying a record: either written, or skipped with a reason.
 */
package ru.taldaza.sync.registry

public sealed interface RecordApplyResult {
    public data object Written : RecordApplyResult
    public data class Skipped(public val reason: RecordSkipReason) : RecordApplyResult
}
