package ru.taldaza.domain.usecase

import kotlin.math.sign
import ru.taldaza.core.strings.normalizeCyrillic
import ru.taldaza.domain.entity.Client
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.ContactListEntry
import ru.taldaza.domain.sort.SortKey

/**
 * Sorts already-filtered/searched lists by the active [SortKey]s, ordered by position, respecting
 * direction (desc flips the comparison). Numbers sort numerically, text via [normalizeCyrillic].
 *
 * A null numeric value for the key acts as the lowest value (then flipped by direction on desc).
 * Sort is stable, so equal keys keep their incoming order.
 */
object ApplySort {

    fun applyClients(items: List<Client>, sortKeys: List<SortKey>): List<Client> {
        // Inactive keys are dropped; the lowest position is compared first, and later keys only
        // break ties.
        val keys = sortKeys.filter { it.isActive }.sortedBy { it.position }
        // With no active key the incoming list itself is returned unsorted.
        if (keys.isEmpty()) return items
        return items.sortedWith(buildComparatorClients(keys))
    }

    /** Contacts sort by the text value of each key's alias, Cyrillic-folded. */
    fun applyContacts(items: List<ContactListEntry>, sortKeys: List<SortKey>): List<ContactListEntry> {
        val keys = sortKeys.filter { it.isActive }.sortedBy { it.position }
        if (keys.isEmpty()) return items
        return items.sortedWith { a, b ->
            for (key in keys) {
                val va = a.stringValue(key.alias).orEmpty()
                val vb = b.stringValue(key.alias).orEmpty()
                // String compareTo can return any magnitude, e.g. -3; sign cuts it to -1, so the
                // product with direction stays at -1, 0 or 1 and cannot overflow.
                val cmp = normalizeCyrillic(va).compareTo(normalizeCyrillic(vb)).sign * key.direction
                if (cmp != 0) return@sortedWith cmp
            }
            0
        }
    }

    fun applyCompanies(items: List<Company>, sortKeys: List<SortKey>): List<Company> {
        val keys = sortKeys.filter { it.isActive }.sortedBy { it.position }
        if (keys.isEmpty()) return items
        return items.sortedWith(buildComparatorCompanies(keys))
    }

    private fun buildComparatorClients(keys: List<SortKey>): Comparator<Client> =
        Comparator { a, b ->
            for (key in keys) {
                val va = a.doubleValue(key.alias); val vb = b.doubleValue(key.alias)
                // Numeric whenever either side has a number, so a row without one ranks lowest
                // against it; text is compared only when both lack numbers.
                val cmp = if (va != null || vb != null) {
                    compareNullableDouble(va, vb).sign * key.direction
                } else {
                    val ta = a.stringValue(key.alias).orEmpty(); val tb = b.stringValue(key.alias).orEmpty()
                    normalizeCyrillic(ta).compareTo(normalizeCyrillic(tb)).sign * key.direction
                }
                if (cmp != 0) return@Comparator cmp
            }
            0
        }

    private fun buildComparatorCompanies(keys: List<SortKey>): Comparator<Company> =
        Comparator { a, b ->
            for (key in keys) {
                val cmp = compareField(a, b, key.alias).sign * key.direction
                if (cmp != 0) return@Comparator cmp
            }
            0
        }

    /**
     * Compare a single field (by alias) of two companies — as long, then as double, when either side
     * has such a value, else as text.
     */
    private fun compareField(a: Company, b: Company, alias: String): Int {
        val na = a.longValue(alias); val nb = b.longValue(alias)
        // Longs take priority: doubles are looked at only when neither company has a long for this
        // alias.
        if (na != null || nb != null) return compareNullableLong(na, nb)
        val da = a.doubleValue(alias); val db = b.doubleValue(alias)
        if (da != null || db != null) return compareNullableDouble(da, db)
        val sa = a.stringValue(alias).orEmpty(); val sb = b.stringValue(alias).orEmpty()
        return normalizeCyrillic(sa).compareTo(normalizeCyrillic(sb))
    }

    private fun compareNullableLong(a: Long?, b: Long?): Int = when {
        a == null && b == null -> 0
        // Null ranks before any value, so ascending puts it first and desc puts it last.
        a == null -> -1
        b == null -> 1
        else -> a.compareTo(b)
    }

    /**
     * Double.compareTo is a total order: -0.0 sorts below 0.0 and NaN above every number.
     */
    private fun compareNullableDouble(a: Double?, b: Double?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        else -> a.compareTo(b)
    }
}
