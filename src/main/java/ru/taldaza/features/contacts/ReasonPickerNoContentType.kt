/*
 * Content-type function that returns null for every reason option, giving none a distinct type.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.changerequest.CRStatusReasonOption

object ReasonPickerNoContentType : (CRStatusReasonOption) -> Any? {
    override fun invoke(item: CRStatusReasonOption): Any? = null
}
