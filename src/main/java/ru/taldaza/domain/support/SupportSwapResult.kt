/*
 * Outcome of a support swap: a restart is needed, or it failed with a reason.
 */
package ru.taldaza.domain.support

sealed interface SupportSwapResult {
    data object NeedsRestart : SupportSwapResult
    data class Failed(val reason: String) : SupportSwapResult
}
