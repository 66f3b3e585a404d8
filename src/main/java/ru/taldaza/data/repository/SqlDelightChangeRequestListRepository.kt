/*
 * Turns change-request rows from the SQLDelight queries into list items and detail models, either
 * as one-shot loads or as flows that re-emit when the queried tables change. Each result row is
 * built by rawRow or itemRow. toListItem then picks a display name by entity branch: the live
 * joined client or company columns first, then the original snapshot in the details JSON, then an
 * empty placeholder. toDetails reuses toListItem, parses the JSON for the snapshot and loads
 * per-field deltas, turning CompanyId reference ids into company names with one extra query each.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import ru.taldaza.data.ChangeRequestListQueries
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.domain.changerequest.CREntityBranch
import ru.taldaza.domain.changerequest.CRRequestType
import ru.taldaza.domain.changerequest.CRStatusStage
import ru.taldaza.domain.changerequest.ChangeRequestDelta
import ru.taldaza.domain.changerequest.ChangeRequestDetails
import ru.taldaza.domain.changerequest.ChangeRequestListItem
import ru.taldaza.domain.changerequest.ChangeRequestNameSource
import ru.taldaza.domain.changerequest.DeltaValueKind
import ru.taldaza.domain.changerequest.DetailsJsonParser
import ru.taldaza.domain.repository.ChangeRequestListRepository

/**
 * SQLDelight-backed [ChangeRequestListRepository]: maps the change-request rows of the generated
 * [ChangeRequestListQueries] to the domain [ChangeRequestListItem] / [ChangeRequestDetails] models.
 *
 * The `@Inject` secondary constructor takes the database from [WhiteboxDatabaseHolder].
 */
@Singleton
class SqlDelightChangeRequestListRepository internal constructor(
    private val database: WhiteboxDatabase,
) : ChangeRequestListRepository {

    /**
     * Dependency-injection entry point; the internal primary constructor takes a database directly
     * instead of asking the holder for one.
     */
    @Inject
    constructor(holder: WhiteboxDatabaseHolder) : this(holder.get())

    /**
     * A getter, not a stored field, so each use reads database.changeRequestListQueries again.
     */
    private val queries get() = database.changeRequestListQueries

    /**
     * mapToList runs the query on IO each time SQLDelight signals a change, and flowOn moves the
     * row-to-item mapping onto IO as well.
     */
    override fun observeAll(): Flow<List<ChangeRequestListItem>> =
        queries.selectChangeRequests(::rawRow).asFlow().mapToList(Dispatchers.IO)
            .map { rows -> rows.map { toListItem(it) } }
            .flowOn(Dispatchers.IO)

    /**
     * One-shot counterpart of observeAll with the same mapping; it does not track later changes.
     */
    override suspend fun loadAll(): List<ChangeRequestListItem> = withContext(Dispatchers.IO) {
        queries.selectChangeRequests(::rawRow).executeAsList().map { toListItem(it) }
    }

    /**
     * A missing id emits null instead of failing; if the query ever returned several rows, only
     * the first would be mapped.
     */
    override fun observeDetail(id: Long): Flow<ChangeRequestDetails?> =
        queries.selectChangeRequestById(id, ::rawRow).asFlow().mapToList(Dispatchers.IO)
            .map { rows -> rows.firstOrNull()?.let { toDetails(it) } }
            .flowOn(Dispatchers.IO)

    /**
     * executeAsOneOrNull yields null for no rows and throws if the query returns more than one
     * row.
     */
    override suspend fun loadDetail(id: Long): ChangeRequestDetails? = withContext(Dispatchers.IO) {
        queries.selectChangeRequestById(id, ::rawRow).executeAsOneOrNull()?.let { toDetails(it) }
    }

    // ── mapping ──────────────────────────────────────────────────────────────

    private fun toListItem(row: RawRow): ChangeRequestListItem {
        val branch = CREntityBranch.from(row.crEntity)
        val name = resolveName(row, branch)
        // createdOn falls back to 0 when coerceDate returns null, so blank, zero or unparseable
        // dates show as epoch zero.
        return ChangeRequestListItem(
            id = row.crId,
            branch = branch,
            type = CRRequestType.from(row.crType),
            statusStage = CRStatusStage.from(row.crStatus),
            createdOn = coerceDate(row.createdOn) ?: 0L,
            entityName = name.name,
            subtitle = name.subtitle,
            nameSource = name.source,
            companyType = name.companyType,
        )
    }

    /**
     * Built on top of the list item. The details JSON is parsed here for the snapshot, separately
     * from any parse done during name resolution.
     */
    private fun toDetails(row: RawRow): ChangeRequestDetails {
        val item = toListItem(row)
        val branch = CREntityBranch.from(row.crEntity)
        val parsed = DetailsJsonParser.parse(row.detailsJson, branch)
        return ChangeRequestDetails(
            item = item,
            reasonName = row.reasonName,
            reasonGroupName = row.reasonGroup,
            notes = row.notes,
            deltas = loadDeltas(row.crId, branch),
            originalSnapshot = parsed.original,
        )
    }

    // ── name resolution — LIVE first, parsed original fallback, then placeholder ──

    private data class Resolved(
        val name: String,
        val subtitle: String?,
        val source: ChangeRequestNameSource,
        val companyType: String?,
    )

    /**
     * Returns LIVE when the joined entity row exists, ORIGINAL when the snapshot holds a usable
     * name, and PLACEHOLDER with an empty name otherwise.
     */
    private fun resolveName(row: RawRow, branch: CREntityBranch): Resolved {
        return when (branch) {
            CREntityBranch.Client -> {
                val live = row.clientId
                // A non-null clientId means the client join matched. For example, clLast "Smith",
                // clFirst null and clMiddle "" give the name "Smith", and a subtitle that would be
                // empty becomes null.
                if (live != null) {
                    Resolved(
                        joinNonEmpty(listOf(row.clLast, row.clFirst, row.clMiddle), " "),
                        joinNonEmpty(listOf(row.clSpec, row.clCompany), " · ").ifEmpty { null },
                        ChangeRequestNameSource.LIVE, null,
                    )
                } else {
                    // clientOriginal returns null when the snapshot has no last, first or middle
                    // name, and that null leads to the placeholder.
                    clientOriginal(parsedOriginal(row, branch)) ?: placeholder()
                }
            }
            CREntityBranch.Company -> {
                val live = row.companyId
                if (live != null) {
                    // Null when every address part is null or empty, so joinNonEmpty then drops it
                    // from the subtitle.
                    val addr = joinAddress(row.coCity, row.coStreet, row.coHouse, row.coBuilding)
                    // A live company with a null coName still counts as LIVE, with an empty name.
                    // companyType is filled only on this path.
                    Resolved(row.coName ?: "", joinNonEmpty(listOf(row.coType, addr), " · ").ifEmpty { null }, ChangeRequestNameSource.LIVE, row.coType)
                } else {
                    companyOriginal(parsedOriginal(row, branch)) ?: placeholder()
                }
            }
            // Unknown branch: prefer a client original, then a company one.
            is CREntityBranch.Unknown -> {
                // The snapshot is parsed once here and tried as a client first, then as a company.
                val original = parsedOriginal(row, branch)
                clientOriginal(original) ?: companyOriginal(original) ?: placeholder()
            }
        }
    }

    /**
     * Returns only the original object from the parse; the rest of the result is discarded.
     */
    private fun parsedOriginal(row: RawRow, branch: CREntityBranch): JsonObject =
        DetailsJsonParser.parse(row.detailsJson, branch).original

    private fun placeholder(): Resolved =
        Resolved("", null, ChangeRequestNameSource.PLACEHOLDER, null)

    /**
     * Each name part tries a camelCase key, then a PascalCase key.
     */
    private fun clientOriginal(o: JsonObject): Resolved? {
        val name = joinNonEmpty(
            listOf(origString(o, "lastName", "LastName"), origString(o, "firstName", "FirstName"), origString(o, "middleName", "MiddleName")),
            " ",
        )
        if (name.isEmpty()) return null
        // Nested keys accept a plain string or an object carrying a "name" string, and the flat
        // PascalCase key is used only when the nested lookup yields nothing.
        val spec = origNestedName(o, "specialization") ?: origString(o, "Specialization")
        val company = origNestedName(o, "company") ?: origString(o, "CompanyName")
        val subtitle = joinNonEmpty(listOf(spec, company), " · ").ifEmpty { null }
        return Resolved(name, subtitle, ChangeRequestNameSource.ORIGINAL, null)
    }

    private fun companyOriginal(o: JsonObject): Resolved? {
        // Key order is "Name", then "CompanyName", then nested "name". A snapshot company never
        // gets a subtitle.
        val name = origString(o, "Name", "CompanyName") ?: origNestedName(o, "name") ?: return null
        return Resolved(name, null, ChangeRequestNameSource.ORIGINAL, null)
    }

    // ── per-field deltas — name-resolve reference ids, leave others raw ──

    private fun loadDeltas(crId: Long, branch: CREntityBranch): List<ChangeRequestDelta> {
        // An unknown branch has no item table to query, so its details carry no deltas.
        val items = when (branch) {
            CREntityBranch.Client -> queries.selectClientItems(crId, ::itemRow).executeAsList()
            CREntityBranch.Company -> queries.selectCompanyItems(crId, ::itemRow).executeAsList()
            is CREntityBranch.Unknown -> emptyList()
        }
        // Only the display values are replaced by resolved names; the raw ids stay in oldValueId
        // and newValueId. When no name is found, the raw text value is kept.
        return items.map { ri ->
            ChangeRequestDelta(
                dataType = ri.dataType,
                oldValue = referenceName(ri.dataType, ri.currentValueId) ?: ri.currentValue,
                newValue = referenceName(ri.dataType, ri.newValueId) ?: ri.newValue,
                oldValueId = ri.currentValueId,
                newValueId = ri.newValueId,
                kind = DeltaValueKind.forDataType(ri.dataType),
            )
        }
    }

    /** For a `CompanyId` data-type with a reference id, select the company name; else `null` (kept raw). */
    private fun referenceName(dataType: String, valueId: Long?): String? =
        if (valueId != null && dataType == "CompanyId") {
            // Runs one query per id and per side, so a delta with both ids set costs two lookups.
            queries.selectCompanyName(valueId).executeAsOneOrNull()
        } else {
            null
        }

    /**
     * Field order mirrors rawRow's parameters, which receive the query columns by position, so
     * adding or reordering columns must be matched here.
     */
    private data class RawRow(
        val crId: Long, val createdOn: String?, val crType: String, val crStatus: String, val crEntity: String,
        val detailsJson: String?, val notes: String?, val reasonId: Long?, val reasonName: String?, val reasonGroup: String?,
        val clientId: Long?, val clLast: String?, val clFirst: String?, val clMiddle: String?, val clSpec: String?, val clCompany: String?,
        val companyId: Long?, val coName: String?, val coType: String?, val coCity: String?, val coStreet: String?, val coHouse: String?, val coBuilding: String?,
    )

    /**
     * One per-field change row; the id columns are set only for reference-typed fields.
     */
    private data class ItemRow(
        val dataType: String, val currentValue: String?, val newValue: String?, val currentValueId: Long?, val newValueId: Long?,
    )

    /**
     * Passed as the row mapper to both change-request queries, so its parameter list must match
     * their column order exactly.
     */
    @Suppress("LongParameterList")
    private fun rawRow(
        crId: Long, createdOn: String?, crType: String, crStatus: String, crEntity: String, detailsJson: String?,
        notes: String?, reasonId: Long?, reasonName: String?, reasonGroup: String?, clientId: Long?, clLast: String?,
        clFirst: String?, clMiddle: String?, clSpec: String?, clCompany: String?, companyId: Long?, coName: String?,
        coType: String?, coCity: String?, coStreet: String?, coHouse: String?, coBuilding: String?,
    ): RawRow = RawRow(crId, createdOn, crType, crStatus, crEntity, detailsJson, notes, reasonId, reasonName, reasonGroup, clientId, clLast, clFirst, clMiddle, clSpec, clCompany, companyId, coName, coType, coCity, coStreet, coHouse, coBuilding)

    /**
     * Mapper for the client and company item queries, with the same positional rule.
     */
    private fun itemRow(
        dataType: String, currentValue: String?, newValue: String?, currentValueId: Long?, newValueId: Long?,
    ): ItemRow = ItemRow(dataType, currentValue, newValue, currentValueId, newValueId)

    companion object {
        // Returns the first key whose value is a non-empty JSON string. Numbers, booleans, JSON
        // null and nested objects are skipped.
        private fun origString(o: JsonObject, vararg keys: String): String? {
            for (k in keys) {
                val p = o[k] as? JsonPrimitive
                if (p != null && p.isString && p.content.isNotEmpty()) return p.content
            }
            return null
        }

        // Accepts either a non-empty string at the key or an object whose "name" is a non-empty
        // string; anything else gives null.
        private fun origNestedName(o: JsonObject, key: String): String? {
            val el = o[key] ?: return null
            val prim = el as? JsonPrimitive
            if (prim != null) return if (prim.isString && prim.content.isNotEmpty()) prim.content else null
            val obj = el as? JsonObject ?: return null
            val nm = obj["name"] as? JsonPrimitive ?: return null
            return if (nm.isString && nm.content.isNotEmpty()) nm.content else null
        }

        // For example, listOf("A", null, "", "B") with " · " gives "A · B", and all-empty parts
        // give "".
        private fun joinNonEmpty(parts: List<String?>, separator: String): String =
            parts.filterNotNull().filter { it.isNotEmpty() }.joinToString(separator)

        // Unlike joinNonEmpty, this returns null rather than an empty string when nothing is left.
        private fun joinAddress(city: String?, street: String?, house: String?, building: String?): String? =
            listOfNotNull(city, street, house, building).filter { it.isNotEmpty() }.takeIf { it.isNotEmpty() }
                ?.joinToString(", ")

        /**
         * Coerce the raw `createdOn` (epoch seconds or milliseconds as a string, or a 14-digit
         * `yyyyMMddHHmmss` UTC instant) to epoch milliseconds; `null` when blank, zero or
         * unparseable (no exception).
         */
        fun coerceDate(raw: String?): Long? {
            // Leading and trailing whitespace is ignored, and null or blank input returns null.
            val s = raw?.trim().orEmpty()
            if (s.isEmpty() || s == "0") return null
            // Only pure digit strings are tried as a timestamp, so a signed value such as "-5"
            // goes straight to the numeric path.
            if (s.all { it in '0'..'9' }) {
                // 14-digit yyyyMMddHHmmss → instant (UTC).
                if (s.length == 14) {
                    // Created per call, so no SimpleDateFormat, which keeps mutable parse state,
                    // is shared between threads. Non-lenient parsing rejects out-of-range fields
                    // such as month 13.
                    val SDF = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
                        .apply { timeZone = TimeZone.getTimeZone("UTC"); isLenient = false }
                    // A failed parse falls through to the numeric path. A 14-digit value with
                    // month 13 is therefore read as a plain number, and since it is at least 1e12
                    // it is taken as milliseconds unchanged.
                    val d = runCatching { SDF.parse(s) }.getOrNull()
                    if (d != null) return d.time
                }
            }
            // Values too long for a Long give null here.
            val n = s.toLongOrNull() ?: return null
            // Also catches forms such as "00", which are not equal to "0" as strings but parse to
            // zero.
            if (n == 0L) return null
            // < 1e12 → epoch seconds → ms; >= 1e12 → epoch milliseconds.
            return if (abs(n) < 1_000_000_000_000L) n * 1000L else n
        }
    }
}
