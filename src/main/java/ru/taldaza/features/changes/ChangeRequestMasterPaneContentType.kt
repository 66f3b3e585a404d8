package ru.taldaza.features.changes

import ru.taldaza.domain.changerequest.ChangeRequestListItem

// All rows share the same content type, so no type is reported.
class ChangeRequestMasterPaneContentType(
    private val items: List<ChangeRequestListItem>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // Throws for an out-of-range index, even though the result is always null.
        this.items[index]
        return null
    }
}
