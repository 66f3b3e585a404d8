package ru.taldaza.features.changes

import ru.taldaza.domain.changerequest.ChangeRequestListItem

// Resolves the list item key by index for the master pane list.
class ChangeRequestMasterPaneKey(
    private val key: (Int, ChangeRequestListItem) -> Any,
    private val items: List<ChangeRequestListItem>,
) : Function1<Int, Any> {
    /**
     * Throws IndexOutOfBoundsException for an index outside items. The key function also receives
     * the item.
     */
    override fun invoke(index: Int): Any = key.invoke(index, this.items[index])
}
