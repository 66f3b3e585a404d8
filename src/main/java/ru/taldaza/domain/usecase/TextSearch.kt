/*
 * Filters contact, client and company lists for live search, using the same procedure for each
 * entity type. For each item, the fields named in searchable are read through stringValue, with a
 * missing value counting as empty text. The item is kept if any normalized field contains the
 * normalized query, and input order is preserved.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.core.strings.normalizeCyrillic
import ru.taldaza.domain.entity.Client
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.ContactListEntry

/**
 * Live-search filters.
 * Match = substring, with [normalizeCyrillic] applied to both sides.
 * A query starting with "$" matches nothing; a blank query matches everything.
 */
object TextSearch {

    fun searchContacts(
        items: List<ContactListEntry>,
        query: String,
        searchable: List<String>,
    ): List<ContactListEntry> {
        // The check runs before trimming, so " $x" with a leading space is searched normally
        // rather than rejected.
        if (query.startsWith("$")) return emptyList()
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return items
        // The needle is normalized once, while each field value is normalized per item; an empty
        // searchable list keeps no items.
        val needle = trimmed.normalizeCyrillic()
        return items.filter { obj ->
            searchable.any { field ->
                (obj.stringValue(field).orEmpty()).normalizeCyrillic().contains(needle)
            }
        }
    }

    fun searchClients(
        items: List<Client>,
        query: String,
        searchable: List<String>,
    ): List<Client> {
        if (query.startsWith("$")) return emptyList()
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return items
        val needle = trimmed.normalizeCyrillic()
        return items.filter { obj ->
            searchable.any { field ->
                (obj.stringValue(field).orEmpty()).normalizeCyrillic().contains(needle)
            }
        }
    }

    fun searchCompanies(
        items: List<Company>,
        query: String,
        searchable: List<String>,
    ): List<Company> {
        if (query.startsWith("$")) return emptyList()
        val trimmed = query.trim()
        if (trimmed.isEmpty()) return items
        val needle = trimmed.normalizeCyrillic()
        return items.filter { obj ->
            searchable.any { field ->
                (obj.stringValue(field).orEmpty()).normalizeCyrillic().contains(needle)
            }
        }
    }
}
