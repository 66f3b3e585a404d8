/*
 * Outcome of recovery: nothing pending, recovered, or failed with a reason.
 */
package ru.taldaza.domain.support

sealed interface SupportRecoveryResult {
    data object NothingToDo : SupportRecoveryResult
    data object Recovered : SupportRecoveryResult
    data class Failed(val reason: String) : SupportRecoveryResult
}
