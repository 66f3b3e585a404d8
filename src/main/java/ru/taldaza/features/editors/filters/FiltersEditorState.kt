package ru.taldaza.features.editors.filters

import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterRowSpec

/**
 * UI state of the filters editor.
 *
 * [drafts] is keyed by the field's `dbFieldName`; [nonEmptyFilters] yields the non-empty drafts
 * in the order of [rowSpecs].
 */
data class FiltersEditorState(
    val list: ListName,
    val rowSpecs: List<FilterRowSpec>,
    val drafts: Map<String, Filter>,
) {
    /**
     * True when drafts is empty. Checks every draft, including keys with no row spec, which
     * nonEmptyFilters skips.
     */
    val allFiltersEmpty: Boolean get() = drafts.values.all(Filter::isEmpty)

    /** The non-empty filters in declaration order. */
    val nonEmptyFilters: List<Filter>
        get() = rowSpecs
            .mapNotNull { spec -> drafts[spec.dbFieldName] }
            .filter { !it.isEmpty }

    /** Count of non-empty draft filters. */
    val appliedCount: Int get() = drafts.values.count { !it.isEmpty }
}
