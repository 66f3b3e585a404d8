/*
 * Narrows in-memory lists of clients, companies and contact entries by a stack of Filter values,
 * with no database access. Each public apply method drops filters whose isEmpty is true, then
 * applies the rest in list order, feeding each output into the next, so active filters combine as
 * AND. Per-entity private helpers dispatch on the Filter subtype and read fields through
 * stringValue, longValue and dateValue, plus doubleValue and referenceId for companies. No state
 * is kept between calls.
 */
package ru.taldaza.domain.usecase

import ru.taldaza.core.strings.normalizeCyrillic
import ru.taldaza.domain.entity.Client
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.ContactListEntry
import ru.taldaza.domain.filter.Filter

/**
 * Применяет активный стек фильтров к снимку items. Pure функция — нет
 * SQL, нет DAO.
 */
object ApplyFilters {

    fun applyClients(filters: List<Filter>, items: List<Client>): List<Client> {
        var result = items
        // Empty filters are skipped, not applied; with no active filters the input list comes back
        // unchanged.
        for (f in filters.filter { !it.isEmpty }) {
            result = applyOneClient(f, result)
        }
        return result
    }

    fun applyCompanies(filters: List<Filter>, items: List<Company>): List<Company> {
        var result = items
        for (f in filters.filter { !it.isEmpty }) {
            result = applyOneCompany(f, result)
        }
        return result
    }

    fun applyContacts(filters: List<Filter>, items: List<ContactListEntry>): List<ContactListEntry> {
        var result = items
        for (f in filters.filter { !it.isEmpty }) {
            result = applyOneContact(f, result)
        }
        return result
    }

    private fun applyOneClient(filter: Filter, items: List<Client>): List<Client> = when (filter) {
        is Filter.StringF -> {
            // Pattern and field value both pass through normalizeCyrillic before a substring test;
            // a null field becomes an empty string, which contains only an empty normalized
            // needle.
            val needle = normalizeCyrillic(filter.pattern)
            items.filter { needle in normalizeCyrillic(it.stringValue(filter.field).orEmpty()) }
        }
        is Filter.NumberF -> items.filter {
            // Bounds are inclusive and either may be null: with from 10 and to null, values 10 and
            // 25 pass but 9 fails. Items without a value are dropped.
            val v = it.longValue(filter.field)?.toDouble() ?: return@filter false
            val from = filter.from
            val to = filter.to
            (from == null || v >= from) && (to == null || v <= to)
        }
        is Filter.SingleSelect -> {
            // A SingleSelect with no value returns the whole list instead of matching nothing.
            val v = filter.value ?: return items
            items.filter { it.stringValue(filter.field).orEmpty() == v }
        }
        is Filter.MultiSelect -> {
            val allowed = filter.values
            // Null field values compare as empty strings, so they pass only if the allowed values
            // include an empty string.
            items.filter { it.stringValue(filter.field).orEmpty() in allowed }
        }
        is Filter.DateF -> items.filter {
            // Items with no date for the field are excluded even when both bounds are null.
            val v = it.dateValue(filter.field) ?: return@filter false
            val from = filter.from
            val to = filter.to
            (from == null || v >= from) && (to == null || v <= to)
        }
        is Filter.SingleSelectId -> {
            val v = filter.id ?: return items
            // Plain equality against the id, so an item whose field is null never matches.
            items.filter { it.longValue(filter.field) == v }
        }
        is Filter.MultiSelectId -> {
            val allowed = filter.ids
            items.filter { it.longValue(filter.field) in allowed }
        }
    }

    private fun applyOneCompany(filter: Filter, items: List<Company>): List<Company> = when (filter) {
        is Filter.StringF -> {
            val needle = normalizeCyrillic(filter.pattern)
            items.filter { needle in normalizeCyrillic(it.stringValue(filter.field).orEmpty()) }
        }
        is Filter.NumberF -> items.filter {
            // Companies try longValue first and fall back to doubleValue, so either kind of number
            // can match; a company is dropped only when both are null.
            val v = it.longValue(filter.field)?.toDouble() ?: it.doubleValue(filter.field) ?: return@filter false
            val from = filter.from
            val to = filter.to
            (from == null || v >= from) && (to == null || v <= to)
        }
        is Filter.SingleSelect -> {
            val v = filter.value ?: return items
            items.filter { it.stringValue(filter.field).orEmpty() == v }
        }
        is Filter.MultiSelect -> {
            val allowed = filter.values
            items.filter { it.stringValue(filter.field).orEmpty() in allowed }
        }
        is Filter.DateF -> items.filter {
            val v = it.dateValue(filter.field) ?: return@filter false
            val from = filter.from
            val to = filter.to
            (from == null || v >= from) && (to == null || v <= to)
        }
        is Filter.SingleSelectId -> {
            val v = filter.id ?: return items
            // Company id filters compare referenceId, whereas clients and contacts compare
            // longValue.
            items.filter { it.referenceId(filter.field) == v }
        }
        is Filter.MultiSelectId -> {
            val allowed = filter.ids
            items.filter { it.referenceId(filter.field) in allowed }
        }
    }

    /**
     * Contacts follow the client rules: numbers come only from longValue, and id filters read
     * longValue.
     */
    private fun applyOneContact(filter: Filter, items: List<ContactListEntry>): List<ContactListEntry> = when (filter) {
        is Filter.StringF -> {
            val needle = normalizeCyrillic(filter.pattern)
            items.filter { needle in normalizeCyrillic(it.stringValue(filter.field).orEmpty()) }
        }
        is Filter.NumberF -> items.filter {
            val v = it.longValue(filter.field)?.toDouble() ?: return@filter false
            val from = filter.from
            val to = filter.to
            (from == null || v >= from) && (to == null || v <= to)
        }
        is Filter.SingleSelect -> {
            val v = filter.value ?: return items
            items.filter { it.stringValue(filter.field).orEmpty() == v }
        }
        is Filter.MultiSelect -> {
            val allowed = filter.values
            items.filter { it.stringValue(filter.field).orEmpty() in allowed }
        }
        is Filter.DateF -> items.filter {
            val v = it.dateValue(filter.field) ?: return@filter false
            val from = filter.from
            val to = filter.to
            (from == null || v >= from) && (to == null || v <= to)
        }
        is Filter.SingleSelectId -> {
            val v = filter.id ?: return items
            items.filter { it.longValue(filter.field) == v }
        }
        is Filter.MultiSelectId -> {
            val allowed = filter.ids
            items.filter { it.longValue(filter.field) in allowed }
        }
    }
}
