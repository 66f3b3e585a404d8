/*
 * Sorts, filters and text-searches a list of change-request rows in memory, and each function
 * returns a new list. Because each takes and returns a plain list, calls can be chained in any
 * order. Sort ties always fall back to ascending id, so rows with equal dates get a repeatable
 * order.
 */
package ru.taldaza.domain.changerequest

import ru.taldaza.core.strings.normalizeCyrillic

/**
 * Сортировка / фильтр / локальный поиск списка заявок.
 * Все функции чистые.
 */
object ChangeRequestListOps {

    fun sort(items: List<ChangeRequestListItem>, order: ChangeRequestSort): List<ChangeRequestListItem> =
        when (order) {
            // Newest createdOn comes first, and equal dates put the smaller id first.
            ChangeRequestSort.NEW_FIRST -> items.sortedWith(
                compareByDescending<ChangeRequestListItem> { it.createdOn }.thenBy { it.id },
            )
            ChangeRequestSort.OLD_FIRST -> items.sortedWith(
                compareBy<ChangeRequestListItem> { it.createdOn }.thenBy { it.id },
            )
            // Groups rows by aggregateOrder rank, then newest first within each group.
            ChangeRequestSort.BY_STATUS -> items.sortedWith(
                compareBy<ChangeRequestListItem> { aggregateOrder(it.statusAggregate) }
                    .thenByDescending { it.createdOn }
                    .thenBy { it.id },
            )
        }

    /**
     * Each null argument turns its criterion off, and the given ones must all match; with none
     * given, every item passes.
     */
    fun filter(
        items: List<ChangeRequestListItem>,
        status: CRStatusAggregate? = null,
        type: CRRequestType? = null,
        companyType: String? = null,
    ): List<ChangeRequestListItem> = items.filter { item ->
        (status == null || item.statusAggregate == status) &&
            (type == null || item.type == type) &&
            (companyType == null || item.companyType == companyType)
    }

    /** Клиентский поиск по имени объекта и подзаголовку. */
    fun search(items: List<ChangeRequestListItem>, query: String): List<ChangeRequestListItem> {
        val trimmed = query.trim()
        // A blank or whitespace-only query returns the input unchanged.
        if (trimmed.isEmpty()) return items
        // The query and both fields go through the same normalizeCyrillic, so contains compares
        // like with like; a null subtitle is searched as an empty string.
        val q = normalizeCyrillic(trimmed)
        return items.filter { item ->
            normalizeCyrillic(item.entityName).contains(q) ||
                normalizeCyrillic(item.subtitle.orEmpty()).contains(q)
        }
    }

    /** Порядок агрегатов при сортировке «по статусу». */
    private fun aggregateOrder(a: CRStatusAggregate): Int = when (a) {
        // Ranks 0 to 4 set the BY_STATUS group order, and every Unknown variant shares rank 4.
        CRStatusAggregate.InProgress -> 0
        CRStatusAggregate.Approved -> 1
        CRStatusAggregate.Rejected -> 2
        CRStatusAggregate.Draft -> 3
        is CRStatusAggregate.Unknown -> 4
    }
}
