/*
 * Sets the modal flag only after loadCreateReasonSection returns, so a load that throws leaves the
 * modal closed.
 */
package ru.taldaza.features.contacts

import androidx.compose.runtime.MutableState

internal suspend fun loadCreateReasonSectionThenShowModal(
    model: ContactCardViewModel,
    showChangeModal: MutableState<Boolean>,
) {
    model.loadCreateReasonSection()
    showChangeModal.value = true
}
