package ru.taldaza.features.contacts

import ru.taldaza.domain.changerequest.CRReasonGroup
import ru.taldaza.domain.changerequest.CRReasonOperation

/**
 * For a duplicate id, the first group in list order wins; a null or unknown selected id yields
 * null.
 */
data class ContactReasonSection(
    val operation: CRReasonOperation,
    val groups: List<CRReasonGroup>,
    val selectedReasonId: Int? = null,
) {
    /** Resolves the selected reason id to its `name` across all groups. */
    fun getSelectedReasonName(): String? =
        selectedReasonId?.let { id -> groups.firstNotNullOfOrNull { group -> group.options.find { it.id == id }?.name } }
}
