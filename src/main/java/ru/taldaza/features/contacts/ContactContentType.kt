/*
 * Maps a row index to a null content type, reading items[i] first so an out-of-range index throws.
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.entity.ContactListItem

internal class ContactContentType(
    private val items: List<ContactListItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
