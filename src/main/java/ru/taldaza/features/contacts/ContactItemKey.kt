/*
 * Turns a key function of index and item into one of index alone, looking up items[i].
 */
package ru.taldaza.features.contacts

import ru.taldaza.domain.entity.ContactListItem

internal class ContactItemKey(
    private val key: (Int, ContactListItem) -> Any,
    private val items: List<ContactListItem>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
