/*
 * Flag read by FirstSyncWriteGate, set by FirstSyncCompletionRecorder, cleared by reset.
 */
package ru.taldaza.domain

interface FirstSyncMarker {

    val hasCompletedFirstSync: Boolean

    fun markCompleted()

    fun reset()
}
