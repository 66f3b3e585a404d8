/*
 * Picks the edit or add callback by isEdit, and clears the form's person id only when that
 * callback returns true.
 */
package ru.taldaza.features.activitycard

import androidx.compose.runtime.MutableState
import ru.taldaza.domain.activity.ManualLecturerFields

/**
 * Сохранение формы лектора (добавление/редактирование). При успехе — закрываем
 * форму, иначе форма остаётся открытой.
 */
suspend fun saveManualLecturer(
    isEdit: Boolean,
    onEditManualLecturer: suspend (Long?, ManualLecturerFields) -> Boolean,
    formPersonId: Long?,
    fields: ManualLecturerFields,
    onAddManualLecturer: suspend (ManualLecturerFields) -> Boolean,
    manualFormPersonId: MutableState<Long?>,
) {
    val ok = if (isEdit) {
        // Only the edit path uses formPersonId; with isEdit false it is ignored.
        onEditManualLecturer(formPersonId, fields)
    } else {
        onAddManualLecturer(fields)
    }
    if (ok) {
        manualFormPersonId.value = null
    }
}
