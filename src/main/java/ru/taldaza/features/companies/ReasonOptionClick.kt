/*
 * Click handler that passes the id of its reason option to the selection callback.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.changerequest.CRStatusReasonOption

internal class ReasonOptionClick(private val onSelect: (Int) -> Unit, private val option: CRStatusReasonOption) : () -> Unit {
    override fun invoke() {
        onSelect(option.id)
    }
}
