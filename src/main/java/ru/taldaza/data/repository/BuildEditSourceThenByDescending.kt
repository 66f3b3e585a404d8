/*
 * Adds a tie-breaker to the previous comparator. When it returns 0, the source whose clientRowIds
 * has the larger maximum comes first, and an empty list counts as 0. For example, a maximum of 7
 * sorts before a maximum of 3.
 */
package ru.taldaza.data.repository

import ru.taldaza.domain.contactcard.ContactPlaceSource

private class BuildEditSourceThenByDescending(
    private val previous: Comparator<ContactPlaceSource>,
) : Comparator<ContactPlaceSource> {
    override fun compare(
        a: ContactPlaceSource,
        b: ContactPlaceSource,
    ): Int {
        val first = previous.compare(a, b)
        if (first != 0) return first
        return compareValues(
            b.clientRowIds.maxOrNull() ?: 0L,
            a.clientRowIds.maxOrNull() ?: 0L,
        )
    }
}
