/*
 * Sets the modal flag only after loadReasonSections returns, so a load that throws leaves the
 * modal closed.
 */
package ru.taldaza.features.contacts

import androidx.compose.runtime.MutableState

internal suspend fun loadReasonSectionsThenShowModal(
    model: ContactCardViewModel,
    showChangeModal: MutableState<Boolean>,
) {
    model.loadReasonSections()
    showChangeModal.value = true
}
