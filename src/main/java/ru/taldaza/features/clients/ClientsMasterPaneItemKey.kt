package ru.taldaza.features.clients

import ru.taldaza.domain.entity.ListItem

/**
 * Ключ строки для itemsIndexed: передаёт в [key] индекс и элемент списка.
 */
internal class ClientsMasterPaneItemKey(
    private val key: (Int, ListItem) -> Any,
    private val items: List<ListItem>,
) : (Int) -> Any {
    /**
     * items[index] throws outside the list, so items must match the list given to itemsIndexed.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
