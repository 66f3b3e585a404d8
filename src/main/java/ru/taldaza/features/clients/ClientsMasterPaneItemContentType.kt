package ru.taldaza.features.clients

import ru.taldaza.domain.entity.ListItem

/**
 * Тип контента строки для itemsIndexed: у всех строк один тип (`null`).
 */
internal class ClientsMasterPaneItemContentType(
    private val items: List<ListItem>,
) : (Int) -> Any? {
    /**
     * Every row shares content type null; an index outside items still throws.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
