/*
 * Turns a per-option content type function into an index-based one that reads items[index] and
 * passes that option to it.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.changerequest.CRStatusReasonOption

internal class ReasonPickerContentTypeAt(private val contentType: (CRStatusReasonOption) -> Any?, private val items: List<CRStatusReasonOption>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
