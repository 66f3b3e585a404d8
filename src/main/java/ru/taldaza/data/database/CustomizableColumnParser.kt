/*
 * Turns raw column-setting rows into display columns, default sort keys and filter row specs.
 * parse keeps only the rows whose field name is in the caller's canonical set. It decodes each
 * semicolon-separated format through parseFieldFormat, keeps one row per list and field, and
 * orders the result by position. parseFilterRows resolves each row through LegacyFilterAlias:
 * first as a legacy alias, then as a native field. For rows with a blank field name, it first
 * tries the field name taken from a predicate format. The object holds no mutable state, so its
 * functions can be called in any order.
 */
package ru.taldaza.data.database

import ru.taldaza.core.generated.LegacyFilterAlias
import ru.taldaza.domain.filter.FilterRowSpec
import ru.taldaza.domain.filter.FilterUIType
import ru.taldaza.domain.list.ListDisplayKind
import ru.taldaza.domain.list.ListDisplayKindRegistry
import ru.taldaza.domain.reference.ReferenceTable
import ru.taldaza.domain.sort.SortKey

/**
 * Parses string-encoded `CustomizableColumn.fieldFormat` into typed [ParsedColumn],
 * and resolves `CustomizableFilterParameter` rows into engine [FilterRowSpec]s.
 */
internal object CustomizableColumnParser {

    /**
     * Only these values are accepted as the first format segment; any other value falls back to
     * string.
     */
    private val validDisplayTypes =
        setOf("string", "int", "double", "date", "bool")

    /**
     * Group 1 is the leading word before an operator, so "status >= 3" yields "status". Whitespace
     * is required before the operator, so "status>=3" does not match.
     */
    private val predicateFieldRegex =
        Regex("^(\\w+)\\s+(contains|>=|<=|=|>|<)")

    /**
     * @param rows raw column rows
     * @param canonicalAliases set of canonical field names authoritative for this list
     * @return ordered columns by [ParsedColumn.position]; unknown canonical or field type skipped
     */
    fun parse(
        rows: List<RawCustomizableColumnRow>,
        canonicalAliases: Set<String>,
    ): List<ParsedColumn> =
        rows
            .mapNotNull { row ->
                if (row.dbFieldName !in canonicalAliases) return@mapNotNull null
                // A missing field type counts as 0. Values outside 0..6 drop the row, so
                // filterTypeOrdinal is always within that range.
                val typeInt = (row.fieldType ?: 0L).toInt()
                if (typeInt < 0 || typeInt >= 7) return@mapNotNull null

                // A row without a format becomes a searchable, sortable string column.
                val fieldFormat = row.fieldFormat ?: "string"
                val (display, searchable, sortable) = parseFieldFormat(fieldFormat)
                val kind = ListDisplayKindRegistry.kind(row.dbFieldName)
                val effectiveSearchable =
                    when (kind) {
                        // PROGRESS columns are never searchable, even when the format contains the
                        // searchable flag.
                        ListDisplayKind.PROGRESS -> false
                        else -> searchable
                    }
                // Width defaults to 120 and is raised to at least 40, so a stored 10 becomes 40.
                // After mapping, sorting by id before distinctBy keeps the lowest-id row for each
                // list and field pair. Only after that are the columns ordered by position.
                ParsedColumn(
                    id = row.id,
                    listName = row.listName,
                    dbFieldName = row.dbFieldName,
                    columnName = row.columnName,
                    filterTypeOrdinal = typeInt,
                    displayType = display,
                    isSearchable = effectiveSearchable,
                    isSortable = sortable,
                    position = (row.position ?: 0L).toInt(),
                    width = maxOf(40, (row.width ?: 120L).toInt()),
                    isShown = row.isShown ?: true,
                    alignment = (row.alignment ?: 0L).toInt(),
                    direction = (row.direction ?: 0L).toInt(),
                )
            }
            .sortedBy { it.id }
            .distinctBy { "${it.listName}|${it.dbFieldName}" }
            .sortedBy { it.position }

    /**
     * Parses `fieldFormat` like `string;non-sortable;searchable`. Sortable unless `non-sortable`;
     * searchable for `string` unless `non-searchable`, or whenever `searchable` is given.
     */
    internal fun parseFieldFormat(raw: String): Triple<String, Boolean, Boolean> {
        // Segments are trimmed, so "string ; non-sortable" parses the same as
        // "string;non-sortable".
        val parts =
            raw
                .split(";")
                .map { it.trim() }
        // An unknown or empty first segment becomes string, and string is searchable by default.
        // For example, "text;non-sortable" gives (string, true, false).
        val display = parts.firstOrNull()?.takeIf { it in validDisplayTypes } ?: "string"
        // Flag order and duplicates are ignored, and the first segment is never read as a flag.
        val flags = parts.drop(1).toSet()
        val sortable = "non-sortable" !in flags
        // An explicit searchable flag overrides non-searchable: both "int;searchable" and
        // "string;non-searchable;searchable" give true.
        val searchable =
            (display == "string" && "non-searchable" !in flags) || "searchable" in flags
        return Triple(display, searchable, sortable)
    }

    /** Default [SortKey] for a row belonging to this list. */
    fun toSortKey(
        row: RawCustomizableColumnRow,
        canonicalAliases: Set<String>,
    ): SortKey? {
        // Rows outside this list's canonical set produce no sort key.
        if (row.dbFieldName !in canonicalAliases) return null
        // Direction is taken from the row's alignment value. Only -1 and 1 are kept; any other
        // value becomes 0.
        val dir = (row.alignment ?: 0L).toInt()
        val direction = if (dir == -1 || dir == 1) dir else 0
        // A missing position defaults to 1, and values below 1 are raised to 1, so both 0 and -3
        // give order 1.
        val order = maxOf(1, (row.position ?: 1L).toInt())
        return SortKey(alias = row.dbFieldName, direction = direction, position = order)
    }

    /** Extracts the field name from a legacy predicate `fieldFormat` such as `fieldName op value`. */
    fun parseLegacyPredicateFieldName(fieldFormat: String): String? {
        // The ^ anchors the match at the start of the input, so a format with leading spaces
        // returns null.
        val match = predicateFieldRegex.find(fieldFormat)
        return match?.groupValues?.getOrNull(1)
    }

    /**
     * Rows are sorted by position, then by column name, so when distinctBy drops rows with a
     * repeated canonical name, the earliest row wins. Rows that match neither lookup are skipped.
     */
    fun parseFilterRows(rows: List<RawCustomizableColumnRow>): List<FilterRowSpec> =
        rows
            .sortedWith(compareBy({ (it.position ?: 0L).toInt() }, { it.columnName ?: "" }))
            .mapNotNull { row ->
                val position = (row.position ?: 0L).toInt()
                // The legacy alias lookup runs first, and only its entry supplies a reference
                // table.
                val aliasEntry = LegacyFilterAlias.lookup(row.dbFieldName)

                if (aliasEntry != null) {
                    FilterRowSpec(
                        dbFieldName = aliasEntry.canonical,
                        columnNameKey = row.columnName ?: aliasEntry.canonical,
                        uiType = mapUIType(aliasEntry.uiType),
                        refTable = mapRefTable(aliasEntry.refTable),
                        position = position,
                    )
                } else {
                    // For a blank field name, the predicate's field name is tried first. If that
                    // yields nothing, or the name is not blank, the raw field name is looked up as
                    // a native entry.
                    val nativeEntry =
                        run {
                            if (row.dbFieldName.isBlank()) {
                                // A null format is treated as empty, which never matches the
                                // predicate regex.
                                val legacyName = parseLegacyPredicateFieldName(row.fieldFormat ?: "")
                                legacyName?.let { LegacyFilterAlias.lookupNative(it) }
                            } else {
                                null
                            }
                        }
                            ?: LegacyFilterAlias.lookupNative(row.dbFieldName)
                    // Native entries carry no reference table, so refTable is always null here.
                    nativeEntry?.let {
                        FilterRowSpec(
                            dbFieldName = it.canonical,
                            columnNameKey = row.columnName ?: it.canonical,
                            uiType = mapUIType(it.uiType),
                            refTable = null,
                            position = position,
                        )
                    }
                }
            }
            .distinctBy { it.dbFieldName }

    /**
     * This when is an expression, so every UI type must have a branch; adding a type requires a
     * mapping here.
     */
    private fun mapUIType(t: LegacyFilterAlias.UIType): FilterUIType =
        when (t) {
            LegacyFilterAlias.UIType.STRING -> FilterUIType.STRING
            LegacyFilterAlias.UIType.NUMBER -> FilterUIType.NUMBER
            LegacyFilterAlias.UIType.SINGLE_SELECT -> FilterUIType.SINGLE_SELECT
            LegacyFilterAlias.UIType.MULTI_SELECT -> FilterUIType.MULTI_SELECT
            LegacyFilterAlias.UIType.DATE -> FilterUIType.DATE
            LegacyFilterAlias.UIType.SINGLE_SELECT_ID -> FilterUIType.SINGLE_SELECT_ID
            LegacyFilterAlias.UIType.MULTI_SELECT_ID -> FilterUIType.MULTI_SELECT_ID
        }

    /**
     * Like mapUIType, every reference table needs its own branch for this expression to compile.
     */
    private fun mapRefTable(t: LegacyFilterAlias.ReferenceTable): ReferenceTable =
        when (t) {
            LegacyFilterAlias.ReferenceTable.REGION -> ReferenceTable.REGION
            LegacyFilterAlias.ReferenceTable.CLIENT_TYPE -> ReferenceTable.CLIENT_TYPE
            LegacyFilterAlias.ReferenceTable.CLIENT_SPECIALIZATION -> ReferenceTable.CLIENT_SPECIALIZATION
            LegacyFilterAlias.ReferenceTable.CLIENT_POTENTIAL_CATEGORY -> ReferenceTable.CLIENT_POTENTIAL_CATEGORY
            LegacyFilterAlias.ReferenceTable.COMPANY_TYPE -> ReferenceTable.COMPANY_TYPE
            LegacyFilterAlias.ReferenceTable.COMPANY_SUB_TYPE -> ReferenceTable.COMPANY_SUB_TYPE
        }
}
