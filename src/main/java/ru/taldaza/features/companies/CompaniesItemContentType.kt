package ru.taldaza.features.companies

import ru.taldaza.domain.entity.ListItem

/** Lazy list content type: every item shares the same (null) type. */
private class CompaniesItemContentType(
    private val items: List<ListItem>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        // One shared null type lets any row reuse another row's composition.
        return null
    }
}
