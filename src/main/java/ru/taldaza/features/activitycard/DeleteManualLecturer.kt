/*
 * Runs the delete callback with the form's person id, which may be null, then clears the stored
 * form person id.
 */
package ru.taldaza.features.activitycard

import androidx.compose.runtime.MutableState

suspend fun deleteManualLecturer(
    onDeleteManualLecturer: suspend (Long?) -> Unit,
    formPersonId: Long?,
    manualFormPersonId: MutableState<Long?>,
) {
    onDeleteManualLecturer(formPersonId)
    manualFormPersonId.value = null
}
