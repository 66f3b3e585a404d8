/*
 * Click handler for one reference: passes its id and name to onPick, then calls onDismiss; if
 * onPick throws, onDismiss never runs.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.contactcard.ContactReference

internal class ReferenceOptionClick(
    private val onPick: (Long, String) -> Unit,
    private val option: ContactReference,
    private val onDismiss: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onPick(option.id, option.name)
        onDismiss()
    }
}
