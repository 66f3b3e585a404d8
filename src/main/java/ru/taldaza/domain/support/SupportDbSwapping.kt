/*
 * Contract for swapping a downloaded support database in and out, with recovery.
 */
package ru.taldaza.domain.support

interface SupportDbSwapping {
    fun enter(downloadedDbPath: String, reportId: String): SupportSwapResult
    fun exit(): SupportSwapResult
    fun recoverIfIncomplete(): SupportRecoveryResult
}
