/*
 * Orders ContactPlaceSource values so that those whose companyId equals effectivePrimary come
 * first. The arguments are swapped, so a true match sorts before a false one.
 */
package ru.taldaza.data.repository

import ru.taldaza.domain.contactcard.ContactPlaceSource

private class BuildEditSourceCompareByDescending(
    private val effectivePrimary: Long?,
) : Comparator<ContactPlaceSource> {
    override fun compare(
        a: ContactPlaceSource,
        b: ContactPlaceSource,
    ): Int = compareValues(b.companyId == effectivePrimary, a.companyId == effectivePrimary)
}
