package ru.taldaza.domain.usecase

import ru.taldaza.domain.entity.Client
import ru.taldaza.domain.entity.CellValue
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.ContactListEntry
import ru.taldaza.domain.entity.ContactListItem
import ru.taldaza.domain.entity.ListItem
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.sort.SortKey

/**
 * Composes [ApplyFilters] → [TextSearch] → [ApplySort] (in order) and projects the result, per
 * entity, onto the shown [ColumnSpec]s. Each item carries the entity id and a display-value map keyed
 * by column alias; client and company items also carry a typed `cellValues` map.
 */
object BuildListItemsUseCase {

    fun buildClients(
        items: List<Client>,
        filters: List<Filter>,
        query: String,
        sortKeys: List<SortKey>,
        searchable: List<String>,
        columns: List<ColumnSpec>,
    ): List<ListItem> {
        // Sort runs last, on what survived filtering and search, so rows tied on every key keep
        // the order search hands over.
        val afterFilter = ApplyFilters.applyClients(filters, items)
        val afterSearch = TextSearch.searchClients(afterFilter, query, searchable)
        val afterSort = ApplySort.applyClients(afterSearch, sortKeys)
        return afterSort.map { client -> projectClient(client, columns) }
    }

    /**
     * Project a client onto the shown [columns]. Two value maps come out: [ListItem.values] of
     * display strings and [ListItem.cellValues] of typed domain values.
     */
    private fun projectClient(client: Client, columns: List<ColumnSpec>): ListItem {
        // Insertion-ordered, so shown columns come out in column order with master-row aliases
        // after them; toMap keeps that order.
        val values = LinkedHashMap<String, String>()
        val cells = LinkedHashMap<String, CellValue>()
        for (column in columns) {
            // A hidden column gets neither a display value nor a cell value.
            if (!column.isShown) continue
            values[column.alias] = client.stringValue(column.alias).orEmpty()
            cells[column.alias] = client.cellValue(column.alias)
        }
        // Master-row aliases come along regardless of the column set.
        for (alias in clientMasterRowAliases) {
            // Only fills gaps: an alias already set by a shown column is left as is, and these
            // extras never get a cellValues entry.
            if (alias !in values) values[alias] = client.stringValue(alias).orEmpty()
        }
        // The key-recommender flag as "1"/"0" in the display map.
        values["isKeyRecommender"] = if (client.isKeyRecommender) "1" else "0"
        // toMap snapshots the builders, so the item holds its own copies of both maps.
        return ListItem(id = client.id, values = values.toMap(), cells = cells.toMap())
    }

    fun buildCompanies(
        items: List<Company>,
        filters: List<Filter>,
        query: String,
        sortKeys: List<SortKey>,
        searchable: List<String>,
        columns: List<ColumnSpec>,
    ): List<ListItem> {
        val afterFilter = ApplyFilters.applyCompanies(filters, items)
        val afterSearch = TextSearch.searchCompanies(afterFilter, query, searchable)
        val afterSort = ApplySort.applyCompanies(afterSearch, sortKeys)
        return afterSort.map { company -> projectCompany(company, columns) }
    }

    fun buildContacts(
        items: List<ContactListEntry>,
        filters: List<Filter>,
        query: String,
        sortKeys: List<SortKey>,
        searchable: List<String>,
        columns: List<ColumnSpec>,
    ): List<ContactListItem> {
        val afterFilter = ApplyFilters.applyContacts(filters, items)
        val afterSearch = TextSearch.searchContacts(afterFilter, query, searchable)
        val afterSort = ApplySort.applyContacts(afterSearch, sortKeys)
        return afterSort.map { entry -> projectContact(entry, columns) }
    }

    /**
     * Project a contact onto the shown [columns] as display strings — `ContactListItem` carries no
     * typed-cell map. The client master-row aliases and the key-recommender / target flags are
     * always merged in, regardless of the column set; absent values become "".
     */
    private fun projectContact(entry: ContactListEntry, columns: List<ColumnSpec>): ContactListItem {
        val values = LinkedHashMap<String, String>()
        // Contacts carry no cell map, so only the display string is taken for each shown column.
        for (column in columns) {
            if (column.isShown) values[column.alias] = entry.stringValue(column.alias).orEmpty()
        }
        for (alias in clientMasterRowAliases) {
            if (alias !in values) values[alias] = entry.stringValue(alias).orEmpty()
        }
        values["isKeyRecommender"] = if (entry.isKeyRecommender) "1" else "0"
        // Target flag, "0"/"1" like isKeyRecommender.
        values["isTarget"] = if (entry.isTarget) "1" else "0"
        // The item id comes from entryId rather than from a client id.
        return ContactListItem(entryId = entry.entryId, values = values.toMap())
    }

    /** Aliases always projected for clients and contacts: the master row and the client detail's contacts. */
    private val clientMasterRowAliases = listOf(
        "FullName", "SpecializationName", "CompanyName", "ClientTypeName",
        "RegionName", "PotentialCategoryName",
        "CellPhone", "WorkPhone", "WorkEmail", "HomeEmail",
    )

    private fun projectCompany(company: Company, columns: List<ColumnSpec>): ListItem {
        val values = LinkedHashMap<String, String>()
        val cells = LinkedHashMap<String, CellValue>()
        for (column in columns) {
            if (!column.isShown) continue
            values[column.alias] = company.stringValue(column.alias).orEmpty()
            cells[column.alias] = company.cellValue(column.alias)
        }
        // Master-row aliases and the key-company flag are always present.
        for (alias in companyMasterRowAliases) {
            if (alias !in values) values[alias] = company.stringValue(alias).orEmpty()
        }
        // Set unconditionally, overwriting a shown column with this alias, like isKeyRecommender
        // for clients.
        values["isKeyCompany"] = if (company.isKeyCompany) "1" else "0"
        return ListItem(id = company.id, values = values.toMap(), cells = cells.toMap())
    }

    /**
     * RegionName is in both alias lists; each entity projects only its own list, and none of these
     * get a cellValues entry.
     */
    private val companyMasterRowAliases = listOf("Name", "CompanyTypeName", "RegionName", "City")
}
