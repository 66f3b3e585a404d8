/*
 * Holds a change-request operation's reason groups and selected id; the selected name comes from
 * scanning groups in order, the first match wins, and it is null when unset or absent.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.changerequest.CRReasonGroup
import ru.taldaza.domain.changerequest.CRReasonOperation

/**
 * Секция выбора причины в черновике edit-формы.
 */
data class CompanyReasonSection(
    val operation: CRReasonOperation,
    val groups: List<CRReasonGroup>,
    val selectedReasonId: Int? = null,
) {
    val selectedReasonName: String?
        get() = selectedReasonId?.let { id ->
            groups.firstNotNullOfOrNull { g -> g.options.firstOrNull { it.id == id }?.name }
        }
}
