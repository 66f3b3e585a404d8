/*
 * Turns a per-option key function into an index-based one that reads items[index] and passes that
 * option to it.
 */
package ru.taldaza.features.companies

import ru.taldaza.domain.changerequest.CRStatusReasonOption

internal class ReasonPickerKeyAt(private val key: (CRStatusReasonOption) -> Any, private val items: List<CRStatusReasonOption>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(
        items[index]
    )
}
