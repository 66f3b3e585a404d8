/*
 * Turns a per-item content-type function into an index lookup over items; an index outside items
 * throws IndexOutOfBoundsException.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.changerequest.CRStatusReasonOption

class ReasonPickerItemContentType(
    private val contentType: (CRStatusReasonOption) -> Any?,
    private val items: List<CRStatusReasonOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
