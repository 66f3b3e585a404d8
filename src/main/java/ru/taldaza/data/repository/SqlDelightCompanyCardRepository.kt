/*
 * Reads a company's card, reference lists, contacts, visit statistics and any pending change
 * request with hand-written SQL run through the raw driver, and writes offline edits to the same
 * tables. Reads map cursor columns by position, so each mapper must stay in step with the SELECT
 * it reads. Writes take a fresh block of local IDs from LocalIdSeed and give each new row a fixed
 * offset from that base. Rows are marked pending-new with IsNew=1 and server columns NULL. Direct
 * edits and company creation then notify Company and Address listeners once the transaction has
 * finished.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.changerequest.DetailsJsonBuilder
import ru.taldaza.domain.changerequest.DetailsJsonCompanySnapshot
import ru.taldaza.domain.companycard.CompanyActivityStats
import ru.taldaza.domain.companycard.CompanyCard
import ru.taldaza.domain.companycard.CompanyCardDraft
import ru.taldaza.domain.companycard.CompanyCardReading
import ru.taldaza.domain.companycard.CompanyCardWriting
import ru.taldaza.domain.companycard.CompanyChangeRequestItem
import ru.taldaza.domain.companycard.CompanyChangeRequestKind
import ru.taldaza.domain.companycard.CompanyClient
import ru.taldaza.domain.companycard.CompanyDirectFieldChange
import ru.taldaza.domain.companycard.CompanyReference
import ru.taldaza.domain.companycard.CompanyReferenceTable
import ru.taldaza.domain.companycard.CompanyVisit
import ru.taldaza.domain.companycard.PendingCompanyChangeItem
import ru.taldaza.domain.companycard.PendingCompanyChangeRequest

/**
 * Company card reads ([CompanyCardReading]) and offline edits ([CompanyCardWriting]) over
 * SQLDelight: ChangeRequest/CRCompany/CRCompanyItem and Company/Address writes, each
 * composed write in one transaction.
 *
 * `StartTime` may be stored either as text or as an epoch integer, so it is compared via the
 * `normalizedStartTime` expression (integers rendered as `yyyyMMddHHmmss`).
 */
@Singleton
class SqlDelightCompanyCardRepository(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) :
    CompanyCardReading,
    CompanyCardWriting {

    /**
     * The primary constructor takes its collaborators directly; this injected one gets the
     * database from the holder and the guarded driver from the opener, and uses a
     * SystemActivityClock for the initial ClientStamp.
     */
    @Inject
    constructor(
        opener: SqlDelightDatabaseOpener,
        holder: WhiteboxDatabaseHolder,
    ) : this(holder.get(), opener.guardedDriver, SystemActivityClock())

    /**
     * Runs CARD_SQL for one ID and maps only the first row; returns null when no Company row
     * matches. Because every join is LEFT, a missing address or reference row yields null fields
     * rather than hiding the card.
     */
    override suspend fun loadCard(companyID: Long): CompanyCard? {
        var card: CompanyCard? = null
        // The mapper runs synchronously inside executeQuery, and `.value` forces the result, so
        // `card` is set before the return.
        driver.executeQuery(
            identifier = null,
            sql = CARD_SQL,
            mapper = { cursor ->
                if (cursor.next().value) card = mapCard(cursor)
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, companyID) },
        ).value
        return card
    }

    override suspend fun references(table: CompanyReferenceTable): List<CompanyReference> {
        // The table name is spliced into the SQL, but it only ever comes from referenceTableName's
        // fixed mapping, so only those five tables can appear. A NULL ID reads as 0 and a NULL
        // name as an empty string.
        val sql = "SELECT \"ID\", \"Name\" FROM \"${referenceTableName(table)}\" ORDER BY \"Name\" COLLATE NOCASE"
        val list = ArrayList<CompanyReference>()
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                while (cursor.next().value) {
                    list.add(CompanyReference(id = cursor.getLong(0) ?: 0L, name = cursor.getString(1) ?: ""))
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        return list
    }

    /**
     * Lists the company's active, shown, non-deleted contacts ordered by full name,
     * case-insensitively.
     */
    override suspend fun clients(companyID: Long): List<CompanyClient> {
        val list = ArrayList<CompanyClient>()
        driver.executeQuery(
            identifier = null,
            sql = CLIENTS_SQL,
            mapper = { cursor ->
                while (cursor.next().value) {
                    // Column positions follow CLIENTS_SQL: 0 ID, 1 Position, 2 Specialization, 3
                    // FullName, 4 LastVisitDate. That is why the name comes from index 3.
                    list.add(
                        CompanyClient(
                            id = cursor.getLong(0) ?: 0L,
                            fullName = cursor.getString(3) ?: "",
                            position = cursor.getString(1),
                            specialization = cursor.getString(2),
                            lastVisitDate = cursor.getString(4),
                        ),
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, companyID) },
        ).value
        return list
    }

    /**
     * Both bounds are UTC `yyyyMMddHHmmss` strings, the same fixed-width form that
     * normalizedStartTime produces. Because the width is fixed, string comparison gives
     * chronological order. The cutoff is now minus NINETY_DAYS_MS (7,776,000,000 ms).
     */
    override suspend fun activityStats(companyID: Long): CompanyActivityStats {
        val now = timestamp(Date())
        val cutoff = timestamp(Date(System.currentTimeMillis() - NINETY_DAYS_MS))
        val startTime = normalizedStartTime("\"StartTime\"")

        // Counts every non-deleted activity of the company, past or future. companyID is a Long
        // spliced into the SQL because queryFirstLong binds no parameters. A NULL result falls
        // back to 0.
        val total = queryFirstLong(
            "SELECT COUNT(*) FROM \"Activity\" WHERE \"CompanyID\" = $companyID AND \"IsDeleted\" = 0",
        ) ?: 0L

        // The window is inclusive at both ends, from cutoff to now, so visits planned for later do
        // not count.
        val last90 = queryFirstLong(
            "SELECT COUNT(*) FROM \"Activity\" WHERE \"CompanyID\" = $companyID AND \"IsDeleted\" = 0 " +
                "AND $startTime >= '$cutoff' AND $startTime <= '$now'",
        ) ?: 0L

        // last/next are over the normalised sortable token (`yyyyMMddHHmmss`) so epoch-integer
        // rows order correctly against text rows.
        val last = queryFirstString(
            "SELECT MAX($startTime) FROM \"Activity\" WHERE \"CompanyID\" = $companyID " +
                "AND \"IsDeleted\" = 0 AND $startTime <= '$now'",
        )

        // This is the earliest visit strictly after now. MIN over no rows gives NULL, so
        // nextVisitDate is null when nothing is planned.
        val next = queryFirstString(
            "SELECT MIN($startTime) FROM \"Activity\" WHERE \"CompanyID\" = $companyID " +
                "AND \"IsDeleted\" = 0 AND $startTime > '$now'",
        )

        // The counts are narrowed from Long to Int for the domain model.
        return CompanyActivityStats(
            totalVisits = total.toInt(),
            last90DaysVisits = last90.toInt(),
            lastVisitDate = last,
            nextVisitDate = next,
        )
    }

    /**
     * Returns up to `limit` visits, newest first by normalised start time. `date` is the raw
     * StartTime column, not the normalised token.
     */
    override suspend fun recentVisits(companyID: Long, limit: Int): List<CompanyVisit> {
        val list = ArrayList<CompanyVisit>()
        driver.executeQuery(
            identifier = null,
            sql = RECENT_VISITS_SQL,
            mapper = { cursor ->
                while (cursor.next().value) {
                    // Positions follow RECENT_VISITS_SQL: 0 ID, 1 StartTime, 2 OwnerInfo, 3
                    // IsCompleted, 4 TypeName. A NULL IsCompleted maps to false.
                    list.add(
                        CompanyVisit(
                            id = cursor.getLong(0) ?: 0L,
                            date = cursor.getString(1),
                            typeName = cursor.getString(4),
                            author = cursor.getString(2),
                            // `IsCompleted` is stored as 0/1.
                            isCompleted = cursor.getLong(3) == 1L,
                        ),
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 2,
            binders = {
                bindLong(0, companyID)
                bindLong(1, limit.toLong())
            },
        ).value
        return list
    }

    /**
     * Works in two steps. First it finds the newest (highest ID) 'New' Company change request
     * linked to this company through CRCompany. Then it loads that CRCompany's items. It returns
     * null when no such request exists.
     */
    override suspend fun pendingChangeRequest(companyID: Long): PendingCompanyChangeRequest? {
        var head: Triple<Long, String, Long>? = null
        driver.executeQuery(
            identifier = null,
            sql = PENDING_HEAD_SQL,
            mapper = { cursor ->
                if (cursor.next().value) {
                    // The Triple holds the change request ID, its CRType (empty if NULL) and the
                    // CRCompany ID.
                    head = Triple(cursor.getLong(0) ?: 0L, cursor.getString(1) ?: "", cursor.getLong(2) ?: 0L)
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, companyID) },
        ).value

        // The elvis return ends the method before the items query when the head query found no
        // row.
        val (crId, crType, crCompanyId) = head ?: return null

        val items = ArrayList<PendingCompanyChangeItem>()
        // Items hang off the CRCompany row, not the ChangeRequest row, so this query binds
        // crCompanyId.
        driver.executeQuery(
            identifier = null,
            sql = PENDING_ITEMS_SQL,
            mapper = { cursor ->
                while (cursor.next().value) {
                    items.add(
                        PendingCompanyChangeItem(
                            dataType = cursor.getString(0) ?: "",
                            newValue = cursor.getString(1),
                            newValueId = cursor.getLong(2),
                        ),
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
            binders = { bindLong(0, crCompanyId) },
        ).value

        // The CRCompany ID is only used to load the items and is not part of the result.
        return PendingCompanyChangeRequest(crId, crType, items)
    }

    // ---------- Offline writes ----------

    override suspend fun updateDirectFields(companyID: Long, changes: List<CompanyDirectFieldChange>) {
        // An empty list writes nothing and notifies nobody.
        if (changes.isEmpty()) return
        // Resolve every DataType up front so an unmapped type fails before any write.
        val resolved = changes.map { resolveDirect(it) }

        // Both UPDATEs run in one transaction, so company and address edits commit together.
        database.transaction {
            // Split into the two target tables so each UPDATE touches only its own columns.
            val companyCols = resolved.filter { it.table == DirectTable.COMPANY }
            // Each resolved column carries its target table, taken from DIRECT_MAP.
            val addressCols = resolved.filter { it.table == DirectTable.ADDRESS }
            if (companyCols.isNotEmpty()) applyDirect("Company", companyID, companyCols)
            if (addressCols.isNotEmpty()) {
                // This looks up the address row that the address edits belong to. If the company
                // row is missing or its AddressID is NULL, the lambda returns early. That is a
                // normal exit, so any Company edits already applied still commit and notifyWrite
                // still runs.
                val addressId = queryFirstLong(
                    "SELECT \"AddressID\" FROM \"Company\" WHERE \"ID\" = $companyID",
                ) ?: return@transaction // no address row to attach the edit to
                applyDirect("Address", addressId, addressCols)
            }
        }
        // Listeners are notified only after the transaction block has returned.
        notifyWrite()
    }

    /**
     * Allocates one ID block and inserts the address before the company, because the company row
     * stores the new AddressID. Example: base 1000 gives address 1001 and company 1002.
     */
    override suspend fun createCompany(draft: CompanyCardDraft): Long {
        // The stamp is taken once, before the transaction, and shared by every row of this write.
        val stamp = clock.initialClientStamp()
        val companyId = database.transactionWithResult {
            val base = seedId()
            val addressId = base + 1
            val companyId = base + 2

            insertAddress(addressId, draft, stamp)
            insertCompany(companyId, addressId, draft, stamp)

            companyId
        }
        notifyWrite()
        return companyId
    }

    /**
     * Uses one ID block with this layout: base+1 address, base+2 company, base+3 change request,
     * base+4 CRCompany, base+5 onward items. Example: base 1000 with three items gives items 1005,
     * 1006 and 1007. With no items, only the address and company are written.
     */
    override suspend fun createCompanyWithChangeRequest(
        draft: CompanyCardDraft,
        changeRequestItems: List<CompanyChangeRequestItem>,
        note: String?,
        crStatusReasonId: Int?,
    ): Long {
        val stamp = clock.initialClientStamp()
        // createdOn uses crCreatedOn, which formats in the default time zone, unlike the UTC
        // timestamp() used for activity queries.
        val createdOn = crCreatedOn(Date())
        val companyId = database.transactionWithResult {
            val base = seedId()

            val addressId = base + 1
            insertAddress(addressId, draft, stamp)

            val companyId = base + 2
            insertCompany(companyId, addressId, draft, stamp)

            if (changeRequestItems.isNotEmpty()) {
                val crId = base + 3
                // The draft snapshot receives the freshly assigned companyId as its objectId.
                val details = DetailsJsonBuilder.company(draft.detailsSnapshot(companyId), changeRequestItems)
                insertChangeRequestHead(crId, CompanyChangeRequestKind.INSERT, note, createdOn, details, crStatusReasonId, stamp)

                val crCompanyId = base + 4
                insertCrCompany(crCompanyId, companyId, crId, stamp)
                changeRequestItems.forEachIndexed { index, item ->
                    insertCrItem(base + 5 + index, crCompanyId, item, stamp)
                }
            }

            companyId
        }
        notifyWrite()
        return companyId
    }

    /**
     * Writes only the change request rows and never touches Company or Address. Layout: base+1
     * change request, base+2 CRCompany, base+3 onward items. It returns the change request ID. A
     * null companyID is stored as NULL in CRCompany.
     */
    override suspend fun createChangeRequest(
        kind: CompanyChangeRequestKind,
        companyID: Long?,
        original: CompanyCard,
        items: List<CompanyChangeRequestItem>,
        note: String?,
        crStatusReasonId: Int?,
    ): Long {
        val stamp = clock.initialClientStamp()
        val createdOn = crCreatedOn(Date())
        // The details JSON is built from the original card before the transaction opens.
        val details = DetailsJsonBuilder.company(original.detailsSnapshot(), items)
        return database.transactionWithResult {
            val base = seedId()
            val crId = base + 1
            insertChangeRequestHead(crId, kind, note, createdOn, details, crStatusReasonId, stamp)
            val crCompanyId = base + 2
            insertCrCompany(crCompanyId, companyID, crId, stamp)
            // Item IDs rise with list order, and PENDING_ITEMS_SQL orders by ID, so items read
            // back in the order given.
            items.forEachIndexed { index, item -> insertCrItem(base + 3 + index, crCompanyId, item, stamp) }
            crId
        }
    }

    // ---------- write helpers ----------

    private fun insertAddress(addressId: Long, draft: CompanyCardDraft, stamp: Long) {
        // Marks the row as pending-new: IsNew=1, IsModified/IsDeleted/IsDeletedByOtherSide=0,
        // IsChangeable=1, server columns NULL. Only the ten `?` placeholders are bound.
        val sql = """
            INSERT INTO "Address"
                ("ID", "City", "Address", "RegionID", "House", "Building", "SubBuilding",
                 "Latitude", "Longitude", "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                 "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
        """.trimIndent()
        // `parameters` must equal the placeholder count. Nullable draft values bind as SQL NULL.
        driver.execute(identifier = null, sql = sql, parameters = 10) {
            bindLong(0, addressId)
            bindString(1, draft.city)
            bindString(2, draft.street)
            bindLong(3, draft.regionId)
            bindString(4, draft.house)
            bindString(5, draft.building)
            bindString(6, draft.subBuilding)
            bindDouble(7, draft.latitude)
            bindDouble(8, draft.longitude)
            bindLong(9, stamp)
        }.value
    }

    /**
     * IsActive and IsShown are literal 1. Of the 18 placeholders, 17 come before them and
     * ClientStamp follows them, which is why the stamp sits at index 17.
     */
    private fun insertCompany(companyId: Long, addressId: Long, draft: CompanyCardDraft, stamp: Long) {
        val sql = """
            INSERT INTO "Company"
                ("ID", "Name", "CompanyTypeID", "AddressID", "CompanySubTypeID", "SubordinationID",
                 "PotentialID", "NumberOfBeds", "Phone", "Email", "WorkingHours", "Notes", "ExternalId",
                 "TaxpayerNumber", "ClassifierNumber", "LegalEntity", "IsKeyCompany", "IsActive", "IsShown",
                 "ClientStamp", "IsNew", "IsModified", "IsDeleted", "IsDeletedByOtherSide", "IsChangeable",
                 "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 1,
                    ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
        """.trimIndent()
        driver.execute(identifier = null, sql = sql, parameters = 18) {
            bindLong(0, companyId)
            bindString(1, draft.name)
            bindLong(2, draft.companyTypeId)
            bindLong(3, addressId)
            bindLong(4, draft.companySubTypeId)
            bindLong(5, draft.subordinationId)
            bindLong(6, draft.potentialId)
            bindLong(7, draft.numberOfBeds)
            bindString(8, draft.phone)
            bindString(9, draft.email)
            bindString(10, draft.workingHours)
            bindString(11, draft.notes)
            bindString(12, draft.externalId)
            bindString(13, draft.taxpayerNumber)
            bindString(14, draft.classifierNumber)
            bindString(15, draft.legalEntity)
            // The Boolean is stored as 0/1, matching how mapCard reads IsKeyCompany back.
            bindLong(16, if (draft.isKeyCompany) 1L else 0L)
            bindLong(17, stamp)
        }.value
    }

    /**
     * CRStatus 'New' and CREntity 'Company' are written as literals, the same values
     * PENDING_HEAD_SQL filters on. A request created here therefore shows up as pending.
     */
    private fun insertChangeRequestHead(
        crId: Long,
        kind: CompanyChangeRequestKind,
        note: String?,
        createdOn: String,
        detailsJson: String,
        crStatusReasonId: Int?,
        stamp: Long,
    ) {
        // A null crStatusReasonId binds as NULL through `?.toLong()`.
        val sql = """
            INSERT INTO "ChangeRequest"
                ("ID", "CreatedOn", "CRType", "CRStatus", "CREntity", "Notes", "DetailsJson",
                 "CRStatusReasonID", "ClientStamp",
                 "IsNew", "IsModified", "IsDeleted", "IsDeletedByOtherSide", "IsChangeable",
                 "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, 'New', 'Company', ?, ?, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
        """.trimIndent()
        driver.execute(identifier = null, sql = sql, parameters = 7) {
            bindLong(0, crId)
            bindString(1, createdOn)
            bindString(2, kind.crType)
            bindString(3, note)
            bindString(4, detailsJson)
            bindLong(5, crStatusReasonId?.toLong())
            bindLong(6, stamp)
        }.value
    }

    /**
     * CRCompanyDetailID is always NULL here. CompanyID may be NULL for a request not tied to an
     * existing company.
     */
    private fun insertCrCompany(crCompanyId: Long, companyID: Long?, crId: Long, stamp: Long) {
        val sql = """
            INSERT INTO "CRCompany"
                ("ID", "CompanyID", "CRCompanyDetailID", "ChangeRequestID", "ClientStamp",
                 "IsNew", "IsModified", "IsDeleted", "IsDeletedByOtherSide", "IsChangeable",
                 "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, NULL, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
        """.trimIndent()
        driver.execute(identifier = null, sql = sql, parameters = 4) {
            bindLong(0, crCompanyId)
            bindLong(1, companyID)
            bindLong(2, crId)
            bindLong(3, stamp)
        }.value
    }

    /**
     * Each item starts unapproved (IsApproved=0) and stores both the current and the new value, as
     * text and as a reference ID.
     */
    private fun insertCrItem(itemId: Long, crCompanyId: Long, item: CompanyChangeRequestItem, stamp: Long) {
        val sql = """
            INSERT INTO "CRCompanyItem"
                ("ID", "CRCompanyID", "DataType", "CurrentValue", "NewValue", "CurrentValueId",
                 "NewValueId", "IsApproved", "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                 "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
        """.trimIndent()
        driver.execute(identifier = null, sql = sql, parameters = 8) {
            bindLong(0, itemId)
            bindLong(1, crCompanyId)
            bindString(2, item.dataType)
            bindString(3, item.currentValue)
            bindString(4, item.newValue)
            bindLong(5, item.currentValueId)
            bindLong(6, item.newValueId)
            bindLong(7, stamp)
        }.value
    }

    // ---------- ClientStamp / direct-field helpers ----------

    private fun resolveDirect(change: CompanyDirectFieldChange): ResolvedColumn {
        // An unknown DataType throws CompanyCardWriteException. Every change is resolved before
        // the transaction starts, so a bad entry aborts the call before any row changes.
        val spec = DIRECT_MAP[change.dataType] ?: throw CompanyCardWriteException(change.dataType)
        // TEXT binds newValue and REF_ID binds newValueId. INT and BIT parse newValue as Long, and
        // DOUBLE parses it as Double. An unparsable or null value binds NULL, so "12" becomes 12
        // and "abc" clears the column. The DOUBLE parse does not accept a comma separator, so
        // "55,7" also binds NULL.
        val bound: Bound = when (spec.kind) {
            ValueKind.TEXT -> Bound.Text(change.newValue)
            ValueKind.REF_ID -> Bound.Num(change.newValueId)
            ValueKind.INT -> Bound.Num(change.newValue?.toLongOrNull())
            ValueKind.DOUBLE -> Bound.Real(change.newValue?.toDoubleOrNull())
            ValueKind.BIT -> Bound.Num(change.newValue?.toLongOrNull())
        }
        return ResolvedColumn(spec.table, spec.column, bound)
    }

    /**
     * Builds one UPDATE for all resolved columns of a single row. Table and column names are
     * spliced in, but they only come from callers' literals and DIRECT_MAP. A missing row reads
     * IsNew as 0, and its UPDATE then matches nothing.
     */
    private fun applyDirect(table: String, id: Long, columns: List<ResolvedColumn>) {
        // A pending-new row (IsNew=1) is not flagged IsModified; its pending insert already
        // carries the values.
        val isNew = queryFirstLong("SELECT \"IsNew\" FROM \"$table\" WHERE \"ID\" = $id LIMIT 1") ?: 0L
        // Rows still pending insert keep IsModified unchanged. Other rows get IsModified=1.
        val isModifiedClause = if (isNew == 1L) "" else ", \"IsModified\" = 1"
        // Example: Name and Phone give `"Name" = ?, "Phone" = ?`, followed by the IsModified
        // clause when it applies.
        val setClause = columns.joinToString(", ") { "\"${it.column}\" = ?" }
        // ClientStamp treats NULL as 0 and adds 1, restarting at 1 once it exceeds 1,000,000. So 5
        // becomes 6, 1,000,000 becomes 1,000,001, and 1,000,001 becomes 1.
        val sql = """
            UPDATE "$table"
            SET $setClause$isModifiedClause,
                "ClientStamp" = CASE WHEN COALESCE("ClientStamp", 0) > 1000000 THEN 1 ELSE COALESCE("ClientStamp", 0) + 1 END
            WHERE "ID" = ?
        """.trimIndent()
        // Values take indices 0 to size-1 in list order, and the row ID takes the last index.
        // Example: two columns bind at 0 and 1, and the ID binds at 2.
        driver.execute(identifier = null, sql = sql, parameters = columns.size + 1) {
            columns.forEachIndexed { index, col ->
                when (val b = col.bound) {
                    is Bound.Text -> bindString(index, b.v)
                    is Bound.Num -> bindLong(index, b.v)
                    is Bound.Real -> bindDouble(index, b.v)
                }
            }
            bindLong(columns.size, id)
        }.value
    }

    /**
     * Notifies listeners registered for the Company and Address tables so their queries re-run.
     */
    private fun notifyWrite() {
        driver.notifyListeners(*WRITE_NOTIFY_TABLES)
    }

    /** Base for the next block of local IDs; see [LocalIdSeed]. */
    private fun seedId(): Long = LocalIdSeed.nextSeed(driver)

    /**
     * The `when` is exhaustive over the enum, so a new CompanyReferenceTable value fails to
     * compile until it is mapped here.
     */
    private fun referenceTableName(table: CompanyReferenceTable): String = when (table) {
        CompanyReferenceTable.COMPANY_TYPE -> "CompanyType"
        CompanyReferenceTable.COMPANY_SUB_TYPE -> "CompanySubType"
        CompanyReferenceTable.SUBORDINATION -> "Subordination"
        CompanyReferenceTable.POTENTIAL -> "Potential"
        CompanyReferenceTable.REGION -> "Region"
    }

    /**
     * Indices follow CARD_SQL's column order: 0–16 are Company columns, 17–21 are the joined names
     * (RegionName at 21), and 22–29 are Address columns starting with RegionID. pharmacyCategory
     * and isDeactivated are constants because the query selects neither.
     */
    private fun mapCard(cursor: SqlCursor): CompanyCard = CompanyCard(
        id = cursor.getLong(0) ?: 0L,
        name = cursor.getString(1) ?: "",
        companyTypeId = cursor.getLong(2),
        companyTypeName = cursor.getString(17),
        companySubTypeId = cursor.getLong(3),
        companySubTypeName = cursor.getString(18),
        regionId = cursor.getLong(22),
        regionName = cursor.getString(21),
        externalId = cursor.getString(6),
        // `IsKeyCompany` is stored as 0/1.
        isKeyCompany = cursor.getLong(7) == 1L,
        taxpayerNumber = cursor.getString(8),
        classifierNumber = cursor.getString(9),
        legalEntity = cursor.getString(10),
        subordinationId = cursor.getLong(4),
        subordinationName = cursor.getString(19),
        potentialId = cursor.getLong(5),
        potentialName = cursor.getString(20),
        pharmacyCategory = null,
        numberOfBeds = cursor.getLong(11),
        phone = cursor.getString(12),
        email = cursor.getString(13),
        workingHours = cursor.getString(14),
        notes = cursor.getString(15),
        isDeactivated = false,
        addressId = cursor.getLong(16),
        city = cursor.getString(23),
        street = cursor.getString(24),
        house = cursor.getString(25),
        building = cursor.getString(26),
        subBuilding = cursor.getString(27),
        latitude = cursor.getString(28)?.toDoubleOrNullSafe(),
        longitude = cursor.getString(29)?.toDoubleOrNullSafe(),
    )

    /** Coordinates may use `,` as the decimal separator. */
    private fun String.toDoubleOrNullSafe(): Double? = replace(',', '.').toDoubleOrNull()

    /**
     * Returns column 0 of the first row. It gives null both when there is no row and when the
     * value is NULL. Nothing is bound, so callers splice their values into the SQL.
     */
    private fun queryFirstLong(sql: String): Long? {
        var result: Long? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getLong(0)
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        return result
    }

    /**
     * Same contract as queryFirstLong, reading the column as text.
     */
    private fun queryFirstString(sql: String): String? {
        var result: String? = null
        driver.executeQuery(
            identifier = null,
            sql = sql,
            mapper = { cursor ->
                if (cursor.next().value) result = cursor.getString(0)
                QueryResult.Value(Unit)
            },
            parameters = 0,
        ).value
        return result
    }

    /**
     * Formats in UTC because strftime with 'unixepoch' renders integer StartTime values in UTC, so
     * both sides of each comparison share a clock. A new formatter is created on every call.
     */
    private fun timestamp(date: Date): String =
        SimpleDateFormat("yyyyMMddHHmmss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    /**
     * No time zone is set, so the formatter uses the JVM default time zone.
     */
    private fun crCreatedOn(date: Date): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date)

    /**
     * Snapshot of an existing card for DetailsJson. The card's own ID becomes objectId, and
     * coordinates are turned into strings with Double.toString.
     */
    private fun CompanyCard.detailsSnapshot(): DetailsJsonCompanySnapshot = DetailsJsonCompanySnapshot(
        objectId = id,
        name = name,
        companyTypeId = companyTypeId,
        companyTypeName = companyTypeName,
        companySubTypeId = companySubTypeId,
        companySubTypeName = companySubTypeName,
        subordinationId = subordinationId,
        subordinationName = subordinationName,
        regionId = regionId,
        regionName = regionName,
        city = city,
        street = street,
        house = house,
        building = building,
        subBuilding = subBuilding,
        latitude = latitude?.toString(),
        longitude = longitude?.toString(),
        pharmacyCategory = pharmacyCategory,
    )

    /**
     * A draft has no ID of its own, so the caller passes objectId, which is the newly assigned
     * company ID on creation.
     */
    private fun CompanyCardDraft.detailsSnapshot(objectId: Long?): DetailsJsonCompanySnapshot = DetailsJsonCompanySnapshot(
        objectId = objectId,
        name = name,
        companyTypeId = companyTypeId,
        companyTypeName = companyTypeName,
        companySubTypeId = companySubTypeId,
        companySubTypeName = companySubTypeName,
        subordinationId = subordinationId,
        subordinationName = subordinationName,
        regionId = regionId,
        regionName = regionName,
        city = city,
        street = street,
        house = house,
        building = building,
        subBuilding = subBuilding,
        latitude = latitude?.toString(),
        longitude = longitude?.toString(),
        pharmacyCategory = pharmacyCategory,
    )

    /** A typed bind value for the dynamic direct-field UPDATE. */
    private sealed interface Bound {
        // Each variant is nullable so that a parse failure or a missing value binds NULL in
        // applyDirect.
        data class Text(val v: String?) : Bound
        data class Num(val v: Long?) : Bound
        data class Real(val v: Double?) : Bound
    }

    /**
     * Keeping the table on each column lets updateDirectFields split one change list into the
     * Company and Address UPDATEs.
     */
    private data class ResolvedColumn(val table: DirectTable, val column: String, val bound: Bound)

    private enum class DirectTable { COMPANY, ADDRESS }

    /**
     * INT and BIT are parsed the same way. Both become a Long bind.
     */
    private enum class ValueKind { TEXT, REF_ID, INT, DOUBLE, BIT }

    private data class DirectSpec(val table: DirectTable, val column: String, val kind: ValueKind)

    private companion object {
        /**
         * Equals 7,776,000,000 ms; the Long literals keep the product from overflowing Int.
         */
        const val NINETY_DAYS_MS = 90L * 24L * 60L * 60L * 1000L

        /** Tables whose listeners are notified after a company write. */
        val WRITE_NOTIFY_TABLES = arrayOf("Company", "Address")

        /** Change DataType → local (table, column) + value kind. */
        val DIRECT_MAP = mapOf(
            "Name" to DirectSpec(DirectTable.COMPANY, "Name", ValueKind.TEXT),
            "CompanyTypeId" to DirectSpec(DirectTable.COMPANY, "CompanyTypeID", ValueKind.REF_ID),
            "ExternalId" to DirectSpec(DirectTable.COMPANY, "ExternalId", ValueKind.TEXT),
            "IsKeyCompany" to DirectSpec(DirectTable.COMPANY, "IsKeyCompany", ValueKind.BIT),
            "TaxpayerNumber" to DirectSpec(DirectTable.COMPANY, "TaxpayerNumber", ValueKind.TEXT),
            "ClassifierNumber" to DirectSpec(DirectTable.COMPANY, "ClassifierNumber", ValueKind.TEXT),
            "LegalEntity" to DirectSpec(DirectTable.COMPANY, "LegalEntity", ValueKind.TEXT),
            "CompanySubTypeID" to DirectSpec(DirectTable.COMPANY, "CompanySubTypeID", ValueKind.REF_ID),
            "SubordinationID" to DirectSpec(DirectTable.COMPANY, "SubordinationID", ValueKind.REF_ID),
            "PotentialID" to DirectSpec(DirectTable.COMPANY, "PotentialID", ValueKind.REF_ID),
            "NumberOfBeds" to DirectSpec(DirectTable.COMPANY, "NumberOfBeds", ValueKind.INT),
            "Phone" to DirectSpec(DirectTable.COMPANY, "Phone", ValueKind.TEXT),
            "Email" to DirectSpec(DirectTable.COMPANY, "Email", ValueKind.TEXT),
            "WorkingHours" to DirectSpec(DirectTable.COMPANY, "WorkingHours", ValueKind.TEXT),
            "Notes" to DirectSpec(DirectTable.COMPANY, "Notes", ValueKind.TEXT),
            "RegionID" to DirectSpec(DirectTable.ADDRESS, "RegionID", ValueKind.REF_ID),
            "City" to DirectSpec(DirectTable.ADDRESS, "City", ValueKind.TEXT),
            "Address" to DirectSpec(DirectTable.ADDRESS, "Address", ValueKind.TEXT),
            "House" to DirectSpec(DirectTable.ADDRESS, "House", ValueKind.TEXT),
            "Building" to DirectSpec(DirectTable.ADDRESS, "Building", ValueKind.TEXT),
            "SubBuilding" to DirectSpec(DirectTable.ADDRESS, "SubBuilding", ValueKind.TEXT),
            "Latitude" to DirectSpec(DirectTable.ADDRESS, "Latitude", ValueKind.DOUBLE),
            "Longitude" to DirectSpec(DirectTable.ADDRESS, "Longitude", ValueKind.DOUBLE),
        )

        /**
         * All joins are LEFT so the card survives missing references. Region is reached through
         * the address, not the company. The SELECT order is the index contract that mapCard relies
         * on.
         */
        const val CARD_SQL: String = """SELECT
    co.ID, co.Name, co.CompanyTypeID, co.CompanySubTypeID, co.SubordinationID, co.PotentialID,
    co.ExternalId, co.IsKeyCompany, co.TaxpayerNumber, co.ClassifierNumber, co.LegalEntity,
    co.NumberOfBeds, co.Phone, co.Email, co.WorkingHours, co.Notes, co.AddressID,
    ct.Name  AS CompanyTypeName,
    st.Name  AS CompanySubTypeName,
    sub.Name AS SubordinationName,
    pot.Name AS PotentialName,
    rg.Name  AS RegionName,
    ad.RegionID, ad.City, ad.Address AS Street, ad.House, ad.Building, ad.SubBuilding,
    ad.Latitude, ad.Longitude
FROM Company co
LEFT JOIN Address        ad  ON ad.ID  = co.AddressID
LEFT JOIN CompanyType    ct  ON ct.ID  = co.CompanyTypeID
LEFT JOIN CompanySubType st  ON st.ID  = co.CompanySubTypeID
LEFT JOIN Subordination  sub ON sub.ID = co.SubordinationID
LEFT JOIN Potential      pot ON pot.ID = co.PotentialID
LEFT JOIN Region         rg  ON rg.ID  = ad.RegionID
WHERE co.ID = ?"""

        /**
         * `' ' || NULL` is NULL, so COALESCE drops the space before a missing first or middle
         * name, and TRIM removes the leading space when LastName is NULL. Example: LastName NULL
         * with FirstName 'A' gives ' A', which trims to 'A'. LastVisitDate is the raw
         * MAX(StartTime), not normalised.
         */
        const val CLIENTS_SQL: String = """SELECT
    c.ID, c.Position, c.Specialization,
    TRIM(
        COALESCE(c.LastName, '')
        || COALESCE(' ' || c.FirstName, '')
        || COALESCE(' ' || c.MiddleName, '')
    ) AS FullName,
    (
        SELECT MAX(a.StartTime) FROM ClientToActivity cta
        JOIN Activity a ON a.ID = cta.ActivityID
        WHERE cta.ClientID = c.ID AND cta.IsDeleted = 0 AND a.IsDeleted = 0 AND a.CompanyID = c.CompanyID
    ) AS LastVisitDate
FROM Client c
WHERE c.CompanyID = ? AND c.IsActive = 1 AND c.IsShown = 1 AND c.IsDeleted = 0 AND c.IsDeletedByOtherSide = 0
ORDER BY FullName COLLATE NOCASE"""

        /** Renders an epoch-integer `StartTime` as `yyyyMMddHHmmss` so it compares with text values. */
        fun normalizedStartTime(col: String): String = "CASE WHEN typeof($col) = 'integer' THEN " +
            "strftime('%Y%m%d%H%M%S', $col, 'unixepoch') ELSE $col END"

        /**
         * This is a `val`, not a `const`, because it interpolates a function call, which is not a
         * compile-time constant. The two placeholders are the company ID and the LIMIT.
         */
        val RECENT_VISITS_SQL: String = """
            SELECT a.ID, a.StartTime, a.OwnerInfo, a.IsCompleted, at.Name AS TypeName
            FROM Activity a
            LEFT JOIN ActivityType at ON at.ID = a.ActivityTypeID
            WHERE a.CompanyID = ? AND a.IsDeleted = 0
            ORDER BY ${normalizedStartTime("a.StartTime")} DESC
            LIMIT ?
        """.trimIndent()

        /**
         * Picks the newest request by highest ID. Its filter literals match those written by
         * insertChangeRequestHead.
         */
        const val PENDING_HEAD_SQL: String = """SELECT cr.ID, cr.CRType, crc.ID AS CRCompanyID
FROM ChangeRequest cr
JOIN CRCompany crc ON crc.ChangeRequestID = cr.ID
WHERE crc.CompanyID = ? AND cr.CRStatus = 'New' AND cr.CREntity = 'Company'
  AND cr.IsDeleted = 0 AND crc.IsDeleted = 0
ORDER BY cr.ID DESC
LIMIT 1"""

        /**
         * Ordering by ID returns items in insertion order, because insertCrItem assigns ascending
         * IDs in list order.
         */
        const val PENDING_ITEMS_SQL: String = """SELECT DataType, NewValue, NewValueId
FROM CRCompanyItem
WHERE CRCompanyID = ? AND IsDeleted = 0
ORDER BY ID"""
    }
}
