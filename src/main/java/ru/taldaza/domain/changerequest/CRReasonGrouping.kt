package ru.taldaza.domain.changerequest

import ru.taldaza.core.strings.normalizeCyrillic

/**
 * Ordered grouping of close-CR reason codes into [CRReasonGroup]s.
 *
 * Codes with a non-empty `groupName` go to that group; the rest go to the
 * null bucket. All options are kept.
 *
 * Ordering:
 *   - the null bucket comes first, if present;
 *   - named groups follow, sorted by title after Cyrillic normalization;
 *   - options within a group are sorted by `name`, then by `id`.
 */
object CRReasonGrouping {

    /** Groups and orders [options] for rendering. */
    fun group(options: List<CRStatusReasonOption>): List<CRReasonGroup> {
        // 1. Bucket the codes by `groupName`; null/empty → null bucket.
        val buckets = linkedMapOf<String?, MutableList<CRStatusReasonOption>>()
        for (option in options) {
            // An empty groupName is folded into the null bucket, so "" and null land in the same
            // group.
            val key: String? = option.groupName?.takeIf { it.isNotEmpty() }
            buckets.getOrPut(key) { mutableListOf() }.add(option)
        }

        // 2. Named group titles, sorted by normalized name.
        val nameTitles = buckets.keys.filterNotNull().sortedWith(::compareByName)

        // 3. The null bucket, if present, goes first.
        val ordered = buildList<String?> {
            // Null is a valid map key here, so codes without a group form their own bucket.
            if (null in buckets) add(null)
            addAll(nameTitles)
        }

        // 4. Options within a group — by `name`, then by `id`.
        return ordered.map { title ->
            val opts = (buckets[title].orEmpty()).sortedWith { lhs, rhs ->
                val byName = compareByName(lhs.name, rhs.name)
                // The id tie-break keeps the order stable when two names are equal after
                // normalization.
                if (byName != 0) byName else lhs.id.compareTo(rhs.id)
            }
            // Every group has at least one option, because a bucket is only created when an option
            // is added.
            CRReasonGroup(groupTitle = title, options = opts)
        }
    }

    /** Compares two names after Cyrillic normalization. */
    private fun compareByName(lhs: String, rhs: String): Int =
        lhs.normalizeCyrillic().compareTo(rhs.normalizeCyrillic())
}
