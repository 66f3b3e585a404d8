package ru.taldaza.features.companies

import ru.taldaza.domain.entity.ListItem

/** Lazy list key for the item at a given index. */
private class CompaniesItemKey(
    private val key: (Int, ListItem) -> Any?,
    private val items: List<ListItem>,
) : (Int) -> Any? {
    /**
     * An out-of-range i throws here. Lazy list keys must be unique across items.
     */
    override fun invoke(i: Int) = key(i, items[i])
}
