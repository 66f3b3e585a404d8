/*
 * Turns a per-item key function into an index lookup over items; an index outside items throws.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.changerequest.CRStatusReasonOption

class ReasonPickerItemKey(
    private val key: (CRStatusReasonOption) -> Any,
    private val items: List<CRStatusReasonOption>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
