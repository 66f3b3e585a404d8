/*
 * Tells whether a usage insert stored a numbered row or discarded an oversize payload.
 */
package ru.taldaza.presentations.storage

sealed interface UsageLogInsertResult {
    data class Inserted(val number: Long) : UsageLogInsertResult
    data class DiscardedOversize(val bytes: Int, val cap: Int, val isInit: Boolean) : UsageLogInsertResult
}
