/*
 * Loads and saves a contact card, which is one person stored as one or more `Client` rows (one per
 * company and specialization), optionally tied to a `Contact` row, plus the change requests raised
 * about it. An entry id such as "contact-42" or "client-7" parses into a `Scope`, and that scope
 * chooses the SQL filter used both to build the edit source and to find the newest open change
 * request. Each write runs in one database transaction and draws sequential local ids from a fresh
 * seed through a local `nextId()` counter. It inserts or updates rows and
 * `ChangeRequest`/`CRClient`/`CRClientItem` records, then notifies the listeners of every written
 * table once the transaction has returned. `observePendingCR` re-runs the pending lookup whenever
 * those listeners fire on the change-request or `Client` tables.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.Query
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.changerequest.CRReasonOperation
import ru.taldaza.domain.changerequest.DetailsJsonBuilder
import ru.taldaza.domain.changerequest.DetailsJsonClientSnapshot
import ru.taldaza.domain.contactcard.ContactCardDraft
import ru.taldaza.domain.contactcard.ContactCardEditSource
import ru.taldaza.domain.contactcard.ContactCardReading
import ru.taldaza.domain.contactcard.ContactCardWriting
import ru.taldaza.domain.contactcard.ContactChangeRequestItem
import ru.taldaza.domain.contactcard.ContactChangeRequestKind
import ru.taldaza.domain.contactcard.ContactChangeSet
import ru.taldaza.domain.contactcard.ContactDirectFieldChange
import ru.taldaza.domain.contactcard.ContactInsertSpec
import ru.taldaza.domain.contactcard.ContactPlaceDraft
import ru.taldaza.domain.contactcard.ContactPlaceInsert
import ru.taldaza.domain.contactcard.ContactPlaceSource
import ru.taldaza.domain.contactcard.ContactReference
import ru.taldaza.domain.contactcard.ContactReferenceTable
import ru.taldaza.domain.contactcard.ContactSpecDraft
import ru.taldaza.domain.contactcard.ContactSpecSource
import ru.taldaza.domain.contactcard.PendingContactChangeItem
import ru.taldaza.domain.contactcard.PendingContactChangeRequest
import ru.taldaza.domain.entity.ContactGender

/**
 * SQLite implementation of [ContactCardReading] / [ContactCardWriting] that reads and writes the
 * `Client`, `Contact`, `ContactPrimaryCompany`, `TargetClient` and change-request tables directly
 * through the [SqlDriver].
 *
 * ## Stamping
 * New rows take local ids from [LocalIdSeed.nextSeed] and their `ClientStamp` from
 * [ActivityClock.initialClientStamp]. Updated rows are stamped with [SERVICE_STAMP_UPDATE].
 *
 * ## Pending CR
 * The pending change request of an entry is read from the database by [loadPending]
 * (the newest `CRStatus = 'New'` client CR linked to the entry).
 */
@Singleton
class SqlDelightContactCardRepository internal constructor(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : ContactCardReading, ContactCardWriting {

    /**
     * The injected constructor takes the database from the holder and the opener's guarded driver,
     * and uses a `SystemActivityClock`; the internal primary constructor accepts all three
     * directly.
     */
    @Inject
    constructor(opener: SqlDelightDatabaseOpener, holder: WhiteboxDatabaseHolder) : this(
        database = holder.get(),
        driver = opener.guardedDriver,
        clock = SystemActivityClock(),
    )

    // ---- reads ----------------------------------------------------------------------------

    override suspend fun loadEditSource(entryId: String): ContactCardEditSource? {
        // An id without a known prefix or numeric suffix yields null here, so unknown entries load
        // as null instead of throwing.
        val scope = parseEntryId(entryId) ?: return null
        return buildEditSource(scope, entryId)
    }

    /**
     * Returns every row of one lookup table, sorted case-insensitively by name; a null `ID` maps
     * to 0 and a null `Name` maps to an empty string.
     */
    override suspend fun references(table: ContactReferenceTable): List<ContactReference> {
        val tableName = referenceTableName(table)
        return buildList {
            // The mapper runs inside `executeQuery` and adds into the `buildList` receiver, so the
            // list is complete once `.value` returns.
            driver.executeQuery(
                null,
                "SELECT \"ID\", \"Name\" FROM \"$tableName\" ORDER BY \"Name\" COLLATE NOCASE",
                { cursor ->
                    while (cursor.next().value) add(ContactReference(cursor.getLong(0) ?: 0L, cursor.getString(1) ?: ""))
                    QueryResult.Unit
                },
                0,
            ).value
        }
    }

    /**
     * The table name is spliced into the SQL text, so it comes only from this fixed set of
     * literals.
     */
    private fun referenceTableName(table: ContactReferenceTable): String = when (table) {
        ContactReferenceTable.COMPANY -> "Company"
        ContactReferenceTable.CLIENT_TYPE -> "ClientType"
        ContactReferenceTable.SPECIALIZATION -> "ClientSpecialization"
        ContactReferenceTable.ACADEMIC_DEGREE -> "ClientAcademicDegree"
        ContactReferenceTable.ACADEMIC_STATUS -> "ClientAcademicStatus"
    }

    /**
     * Shares `loadPending` with `observePendingCR`; an unparseable entry id gives null without
     * touching the database.
     */
    override suspend fun pendingChangeRequest(entryId: String): PendingContactChangeRequest? =
        parseEntryId(entryId)?.let(::loadPending)

    /**
     * Emits the current pending change request on collection and again after each change
     * notification. For an unparseable id, every emission is null.
     */
    override fun observePendingCR(entryId: String): Flow<PendingContactChangeRequest?> = callbackFlow {
        val scope = parseEntryId(entryId)
        fun emit() {
            trySend(scope?.let(::loadPending))
        }
        // The listener is registered before the first `emit()`, so a write that lands between
        // registration and the first read still triggers a fresh read.
        val listener = Query.Listener { emit() }
        val tables = arrayOf("ChangeRequest", "CRClient", "CRClientItem", "Client")
        driver.addListener(*tables, listener = listener)
        emit()
        // Suspends until the collector cancels, then unregisters from the same four tables so the
        // driver keeps no reference to a closed flow.
        awaitClose { driver.removeListener(*tables, listener = listener) }
    }

    // ---- writes ---------------------------------------------------------------------------

    override suspend fun createContact(
        draft: ContactCardDraft,
        changeRequestItems: List<ContactChangeRequestItem>,
        note: String,
        crStatusReasonId: Int?,
    ): String {
        // The stamp and the creation time are taken once, before the transaction, so every row and
        // change request of this save shares them.
        val stamp = clock.initialClientStamp()
        val crCreatedOn = crCreatedOn(Date())
        // The details JSON is built from the draft before any row exists, so its client row id is
        // null.
        val detailsJson = DetailsJsonBuilder.client(detailsSnapshot(draft), changeRequestItems)

        // Every insert below commits or rolls back together; the block's result is the new
        // `Contact` id. Example with seed 100, one place with two specializations, two
        // change-request items and the target flag set: Contact 101, Client 102 and 103,
        // ChangeRequest 104, CRClient 105 (on 102), items 106 and 107, ContactPrimaryCompany 108,
        // TargetClient 109 and 110.
        val newContactId = database.transactionWithResult {
            // `nextId()` pre-increments, so the first id handed out is seed + 1 and ids follow in
            // the order of the calls below.
            var id = seedId()
            fun nextId() = ++id

            val contactRowId = nextId()
            insertContact(contactRowId, draft, stamp)

            val placeClientRowIds = mutableListOf<Long>()
            var crAnchorRowId: Long? = null
            var primaryCompanyId: Long? = null
            for (place in draft.livePlaces) {
                // A place with no specializations still gets one `Client` row, with a null
                // specialization.
                val specs = place.specs.ifEmpty { listOf(ContactSpecDraft(null, null, null)) }
                for (spec in specs) {
                    val rowId = nextId()
                    insertNewContactClientRow(rowId, contactRowId, draft, place, spec.specializationId, stamp)
                    placeClientRowIds.add(rowId)
                    // The first `Client` row created anchors the single `CRClient` of the insert
                    // change request.
                    if (crAnchorRowId == null) crAnchorRowId = rowId
                }
                // The first live place flagged primary wins; a later primary flag is ignored.
                if (place.isPrimary && primaryCompanyId == null) primaryCompanyId = place.companyId
            }
            // With no flagged place, the first live place's company becomes primary; with no live
            // places nothing is stored.
            if (primaryCompanyId == null) primaryCompanyId = draft.livePlaces.firstOrNull()?.companyId

            // A change request is written only if there are items and at least one `Client` row,
            // so a draft without live places never produces one.
            if (changeRequestItems.isNotEmpty() && crAnchorRowId != null) {
                val crId = nextId()
                insertChangeRequestHead(crId, ContactChangeRequestKind.INSERT, note, crCreatedOn, detailsJson, crStatusReasonId, stamp)
                val crClientId = nextId()
                insertCrClient(crClientId, crAnchorRowId, crId, stamp)
                changeRequestItems.forEach { insertCrItem(nextId(), crClientId, it, stamp) }
            }

            // `upsertPrimaryCompany` draws an id only when it has to insert a row.
            primaryCompanyId?.let { upsertPrimaryCompany(contactRowId, it, ::nextId, stamp) }

            if (draft.isTarget) {
                placeClientRowIds.forEach { upsertTargetClient(it, true, ::nextId, stamp) }
            }
            contactRowId
        }
        // Listeners are notified after the transaction has returned, so observers re-read
        // committed data.
        driver.notifyListeners(*WRITE_NOTIFY_TABLES)
        // Returns the id in the "contact-" form that `parseEntryId` accepts.
        return "contact-$newContactId"
    }

    override suspend fun applyChangeSet(
        source: ContactCardEditSource,
        changeSet: ContactChangeSet,
        note: String,
        crStatusReasonIds: Map<Int, Int>,
    ) {
        // An empty change set returns before any transaction is opened or listener is notified.
        if (!changeSet.hasChanges) return
        val stamp = clock.initialClientStamp()
        val crCreatedOn = crCreatedOn(Date())

        database.transaction {
            var id = seedId()
            fun nextId() = ++id

            // 1. Direct field changes (no CR).
            val directByClient = changeSet.directChanges.filter { it.clientRowIds == null }
            // Direct changes with no row scope apply to every visible `Client` row of the entry.
            if (directByClient.isNotEmpty()) applyDirect(source.allClientRowIds, directByClient)

            val directScoped = changeSet.directChanges.filter { it.clientRowIds != null }
            // Scoped changes are grouped by their sorted row-id list, so all changes for the same
            // set of rows share one UPDATE; e.g. [12,10] and [10,12] fall into one group.
            directScoped.groupBy { it.clientRowIds!!.sorted() }.forEach { (ids, changes) ->
                if (ids.isNotEmpty()) applyDirect(ids, changes)
            }

            // Name fields also live on `Contact`; mirror them there.
            val contactId = source.contactId
            // Only unscoped name changes are mirrored, and only when the entry has a `Contact`
            // row; standalone client entries have none.
            if (contactId != null) {
                val nameChanges = directByClient.filter { it.dataType in NAME_COLUMNS }
                if (nameChanges.isNotEmpty()) applyContactName(contactId, nameChanges)
            }

            // 2. One bundled CR for all change-request items of this save.
            if (changeSet.changeRequestItems.isNotEmpty()) {
                // All change-request items of this save share one `UPDATE` head. Its snapshot is
                // taken from the primary place, or from the first place if none is primary.
                val crId = nextId()
                val detailsJson = DetailsJsonBuilder.client(detailsSnapshot(source, representativePlace(source)), changeSet.changeRequestItems)
                // The reason id is looked up by the operation's action type id; a missing entry
                // binds NULL.
                insertChangeRequestHead(
                    crId, ContactChangeRequestKind.UPDATE, note, crCreatedOn, detailsJson,
                    crStatusReasonIds[CRReasonOperation.CONTACT_UPDATE.actionTypeId], stamp,
                )
                // One CRClient row per Client row touched by a CR item.
                val itemsByClient = LinkedHashMap<Long, MutableList<ContactChangeRequestItem>>()
                // One item may list several client rows, and it is recorded under each of them.
                changeSet.changeRequestItems.forEach { item ->
                    item.clientRowIds.forEach { clientId -> itemsByClient.getOrPut(clientId) { mutableListOf() }.add(item) }
                }
                // Keys are sorted, so `CRClient` ids ascend with the client row id. Example: item
                // A on rows [12,10] and item B on row [10] give CRClient(10) with A and B, then
                // CRClient(12) with A.
                itemsByClient.keys.sorted().forEach { clientId ->
                    val crClientId = nextId()
                    insertCrClient(crClientId, clientId, crId, stamp)
                    itemsByClient[clientId].orEmpty().forEach { item -> insertCrItem(nextId(), crClientId, item, stamp) }
                }
            }

            // 3. Place inserts — one `Client` row cloned from the representative row per specialization,
            //    plus their own CR. The highest existing row id is the representative row.
            val representativeRowId = source.allClientRowIds.maxOrNull()
            // Each place insert clones the entry's highest-id row; if the entry has no rows,
            // `insertPlaceClientRow` throws and the whole transaction rolls back.
            for (insert in changeSet.placeInserts) {
                // An insert with no specializations still creates one row, with a null
                // specialization.
                val specs = insert.specializations.ifEmpty { listOf(ContactInsertSpec(null, null)) }
                val insertedClientIds = mutableListOf<Long>()
                for (spec in specs) {
                    val rowId = nextId()
                    insertPlaceClientRow(
                        newRowId = rowId,
                        copyFromRowId = representativeRowId,
                        contactId = source.contactId,
                        companyId = insert.companyId,
                        clientTypeId = insert.clientTypeId,
                        specializationId = spec.specializationId,
                        stamp = stamp,
                    )
                    insertedClientIds.add(rowId)
                }
                // The insert change request is written only when the insert carries items and at
                // least one row was created.
                if (insert.changeRequestItems.isNotEmpty() && insertedClientIds.isNotEmpty()) {
                    val crId = nextId()
                    val detailsJson = DetailsJsonBuilder.client(detailsSnapshot(source, insert), insert.changeRequestItems)
                    insertChangeRequestHead(
                        crId, ContactChangeRequestKind.INSERT, note, crCreatedOn, detailsJson,
                        crStatusReasonIds[CRReasonOperation.PLACE_INSERT.actionTypeId], stamp,
                    )
                    // One `CRClient` on the first inserted row groups all items of this CR.
                    val crClientId = nextId()
                    // Every item of this insert hangs off the first inserted row's `CRClient`,
                    // even when several rows were cloned.
                    insertCrClient(crClientId, insertedClientIds.first(), crId, stamp)
                    insert.changeRequestItems.forEach { item -> insertCrItem(nextId(), crClientId, item, stamp) }
                }
            }

            // 4. Place deletes.
            for (delete in changeSet.placeDeletes) {
                // A delete that names no rows is skipped and produces no change request.
                if (delete.clientRowIds.isEmpty()) continue
                val crId = nextId()
                // The place is looked up by key for the snapshot; if it is not found, the snapshot
                // has no company and falls back to the entry's first row id.
                val place = source.places.firstOrNull { it.placeKey == delete.placeKey }
                val detailsJson = DetailsJsonBuilder.client(detailsSnapshot(source, place), emptyList())
                insertChangeRequestHead(
                    crId, ContactChangeRequestKind.DELETE, note, crCreatedOn, detailsJson,
                    crStatusReasonIds[CRReasonOperation.PLACE_DELETE.actionTypeId], stamp,
                )
                // A delete request has no items; the `DELETE` head plus one `CRClient` per row
                // carries the request.
                delete.clientRowIds.forEach { clientId -> insertCrClient(nextId(), clientId, crId, stamp) }
            }

            // 5. Primary place (contact-level, no CR).
            changeSet.primaryPlaceChange?.let { change ->
                if (contactId != null) upsertPrimaryCompany(contactId, change.companyId, ::nextId, stamp)
            }

            // 6. Target flag (TargetClient, no CR) on every Client row of the entry.
            changeSet.targetChange?.let { change ->
                source.allClientRowIds.forEach { clientId -> upsertTargetClient(clientId, change.isTarget, ::nextId, stamp) }
            }
        }
        // Notification happens only after the transaction block has returned.
        driver.notifyListeners(*WRITE_NOTIFY_TABLES)
    }

    // ---- internals ------------------------------------------------------------------------

    private fun parseEntryId(entryId: String): Scope? = when {
        // "contact-42" gives Contact(42); "contact-x" or "contact-" gives null because
        // `toLongOrNull` fails.
        entryId.startsWith("contact-") -> entryId.removePrefix("contact-").toLongOrNull()?.let(Scope::Contact)
        entryId.startsWith("client-") -> entryId.removePrefix("client-").toLongOrNull()?.let(Scope::Client)
        else -> null
    }

    /**
     * Joins every visible `Client` row of the scope and folds them into one card: identity fields
     * from a representative row, and places grouped by company.
     */
    private fun buildEditSource(scope: Scope, entryId: String): ContactCardEditSource? {
        // A contact scope covers all rows of the contact. A client scope covers one standalone row
        // that has no `ContactID`. The id spliced in is a parsed `Long`.
        val (whereClause, contactId) = when (scope) {
            is Scope.Contact -> "AND c.\"ContactID\" = ${scope.id}" to scope.id
            is Scope.Client -> "AND c.\"ContactID\" IS NULL AND c.\"ID\" = ${scope.id}" to null
        }

        val rows = buildList {
            driver.executeQuery(null, editRowsSql(whereClause), { cursor -> while (cursor.next().value) add(mapEditRow(cursor)); QueryResult.Unit }, 0).value
        }
        // With no visible rows the entry counts as missing, and the card is null.
        if (rows.isEmpty()) return null

        val allClientRowIds = rows.map { it.id }
        // Only contact entries have a stored primary company, and only an active, undeleted row
        // counts.
        val primaryCompanyId = contactId?.let {
            queryFirstLong(
                "SELECT \"CompanyID\" FROM \"ContactPrimaryCompany\" WHERE \"ContactID\" = $it AND \"IsActive\" = 1 AND \"IsDeleted\" = 0 AND \"IsDeletedByOtherSide\" = 0 LIMIT 1",
            )
        }
        // The entry is a target if any of its rows has an active, undeleted `TargetClient` row.
        val targetCount =
            queryFirstLong(
                "SELECT COUNT(*) FROM \"TargetClient\" WHERE \"ClientID\" IN (${inList(allClientRowIds)}) AND \"IsActive\" = 1 AND \"IsDeleted\" = 0",
            ) ?: 0L

        // Group the joint rows into per-place sources.
        val companyRows = rows.filter { it.companyId != null }.groupBy { it.companyId!! }
        // The stored primary is used only if it is one of the places. Otherwise the company owning
        // the highest row id wins. Example: company 7 with rows [10,15] and company 9 with row
        // [12], nothing stored, gives company 7.
        val effectivePrimary = primaryCompanyId?.takeIf { it in companyRows } ?: companyRows.maxByOrNull { (_, cr) -> cr.maxOf { it.id } }?.key
        val places = companyRows.map { (companyId, placeRows) ->
            val sorted = placeRows.sortedBy { it.id }
            // The newest row of the place supplies its company and client-type names.
            val last = sorted.last()
            ContactPlaceSource(
                placeKey = "company-$companyId",
                clientRowIds = sorted.map { it.id },
                companyId = companyId,
                companyName = last.companyName,
                clientTypeId = last.clientTypeId,
                clientTypeName = last.clientTypeName,
                specs = sorted.map { ContactSpecSource(it.id, it.specializationId, it.specializationName) },
                isPrimary = effectivePrimary != null && companyId == effectivePrimary,
            )
        }.sortedWith(
            compareByDescending<ContactPlaceSource> { it.companyId == effectivePrimary }
                .thenByDescending { it.clientRowIds.maxOrNull() },
        )

        // The representative row is the newest row of the primary place, else the newest row
        // overall; the `!!` holds because `rows` is non-empty here.
        val representative = effectivePrimary?.let { companyRows[it]?.maxByOrNull { row -> row.id } } ?: rows.maxByOrNull { it.id }!!
        return ContactCardEditSource(
            entryId = entryId,
            contactId = contactId,
            allClientRowIds = allClientRowIds,
            lastName = representative.lastName ?: "",
            firstName = representative.firstName ?: "",
            middleName = representative.middleName,
            gender = gender(representative.sex),
            birthday = parseServerDate(representative.birthday),
            officeNumber = representative.officeNumber,
            workPhone = representative.workPhone,
            cellPhone = representative.cellPhone,
            homePhone = representative.homePhone,
            workEmail = representative.workEmail,
            homeEmail = representative.homeEmail,
            notes = representative.notes,
            motivation = representative.motivation,
            ol = representative.ol,
            academicDegreeId = representative.academicDegreeId,
            academicDegreeName = representative.academicDegreeName,
            academicStatusId = representative.academicStatusId,
            academicStatusName = representative.academicStatusName,
            isKeyRecommender = representative.isKeyRecommender,
            isTarget = targetCount > 0,
            places = places,
        )
    }

    /**
     * One row of `editRowsSql` with its reference names resolved by the joins.
     */
    internal data class EditRow(
        val id: Long,
        val companyId: Long?,
        val clientTypeId: Long?,
        val specializationId: Long?,
        val lastName: String?,
        val firstName: String?,
        val middleName: String?,
        val sex: Long?,
        val birthday: String?,
        val officeNumber: String?,
        val workPhone: String?,
        val cellPhone: String?,
        val homePhone: String?,
        val workEmail: String?,
        val homeEmail: String?,
        val notes: String?,
        val motivation: String?,
        val ol: Long?,
        val isKeyRecommender: Boolean,
        val academicDegreeId: Long?,
        val academicStatusId: Long?,
        val clientTypeName: String?,
        val specializationName: String?,
        val companyName: String?,
        val academicDegreeName: String?,
        val academicStatusName: String?,
    )

    /**
     * Cursor indexes follow the column order of `editRowsSql`, so a column added there shifts
     * these positions. A null id maps to 0 and a null key-recommender flag to false.
     */
    private fun mapEditRow(cursor: SqlCursor) = EditRow(
        id = cursor.getLong(0) ?: 0L,
        companyId = cursor.getLong(2),
        clientTypeId = cursor.getLong(3),
        specializationId = cursor.getLong(4),
        lastName = cursor.getString(5),
        firstName = cursor.getString(6),
        middleName = cursor.getString(7),
        sex = cursor.getLong(8),
        birthday = cursor.getString(9),
        officeNumber = cursor.getString(10),
        workPhone = cursor.getString(11),
        cellPhone = cursor.getString(12),
        homePhone = cursor.getString(13),
        workEmail = cursor.getString(14),
        homeEmail = cursor.getString(15),
        notes = cursor.getString(16),
        motivation = cursor.getString(17),
        ol = cursor.getLong(18),
        isKeyRecommender = (cursor.getLong(19) ?: 0L) != 0L,
        academicDegreeId = cursor.getLong(20),
        academicStatusId = cursor.getLong(21),
        clientTypeName = cursor.getString(22),
        specializationName = cursor.getString(23),
        companyName = cursor.getString(24),
        academicDegreeName = cursor.getString(25),
        academicStatusName = cursor.getString(26),
    )

    /**
     * LEFT JOINs keep rows whose reference ids are null or match nothing, leaving those names
     * null. Deleted and hidden rows are filtered out before the scope clause is appended.
     */
    private fun editRowsSql(whereClause: String): String = """
        SELECT
            c."ID", c."ContactID", c."CompanyID", c."ClientTypeID", c."ClientSpecializationID",
            c."LastName", c."FirstName", c."MiddleName", c."Sex", c."Birthday", c."OfficeNumber",
            c."WorkPhone", c."CellPhone", c."HomePhone", c."WorkEmail", c."HomeEmail", c."Notes",
            c."Motivation", c."OL", c."IsKeyRecommender", c."ClientAcademicDegreeID", c."ClientAcademicStatusID",
            ct."Name"  AS ClientTypeName,
            sp."Name"  AS SpecializationName,
            co."Name"  AS CompanyName,
            ad."Name"  AS AcademicDegreeName,
            ast."Name" AS AcademicStatusName
        FROM "Client" c
        LEFT JOIN "ClientType"           ct  ON ct."ID"  = c."ClientTypeID"
        LEFT JOIN "ClientSpecialization" sp  ON sp."ID"  = c."ClientSpecializationID"
        LEFT JOIN "Company"              co  ON co."ID"  = c."CompanyID"
        LEFT JOIN "ClientAcademicDegree" ad  ON ad."ID"  = c."ClientAcademicDegreeID"
        LEFT JOIN "ClientAcademicStatus" ast ON ast."ID" = c."ClientAcademicStatusID"
        WHERE c."IsDeleted" = 0 AND c."IsDeletedByOtherSide" = 0 AND c."IsShown" = 1 $whereClause
    """.trimIndent()

    /**
     * Finds the newest open client change request linked through `CRClient` to a row of the scope,
     * then returns its items.
     */
    private fun loadPending(scope: Scope): PendingContactChangeRequest? {
        val whereCase = when (scope) {
            is Scope.Contact -> "c.\"ContactID\" = ${scope.id}"
            is Scope.Client -> "c.\"ID\" = ${scope.id} AND c.\"ContactID\" IS NULL"
        }
        // Newest open (`CRStatus = 'New'`) client CR linked to the entry, with its type.
        val header =
            run {
                // The mapper cannot return a value, so the first row is captured into this local.
                var row: Pair<Long, String>? = null
                driver.executeQuery(
                    null,
                    """
                SELECT cr."ID", cr."CRType"
                FROM "ChangeRequest" cr
                JOIN "CRClient" crc ON crc."ChangeRequestID" = cr."ID"
                JOIN "Client" c ON c."ID" = crc."ClientID"
                WHERE $whereCase AND cr."CRStatus" = 'New' AND cr."CREntity" = 'Client'
                  AND cr."IsDeleted" = 0 AND crc."IsDeleted" = 0
                ORDER BY cr."ID" DESC
                LIMIT 1
                    """.trimIndent(),
                    { cursor ->
                        if (cursor.next().value) row = (cursor.getLong(0) ?: 0L) to (cursor.getString(1) ?: "")
                        // The cursor is read only once, since the query is limited to one row,
                        // newest id first.
                        QueryResult.Unit
                    },
                    0,
                ).value
                // A null here makes the function return null: no open request for the entry.
                row
            } ?: return null
        val (crId, crType) = header

        // Items from every `CRClient` of the request, in item-id order; an item written under
        // several rows comes back once per row.
        val items = buildList {
            driver.executeQuery(
                null,
                """
                SELECT it."DataType", it."NewValue", it."NewValueId"
                FROM "CRClientItem" it
                JOIN "CRClient" crc ON crc."ID" = it."CRClientID"
                WHERE crc."ChangeRequestID" = $crId AND it."IsDeleted" = 0
                ORDER BY it."ID"
                """.trimIndent(),
                { cursor ->
                    while (cursor.next().value) {
                        // A null data type maps to an empty string; the new value and its id stay
                        // nullable.
                        add(PendingContactChangeItem(cursor.getString(0) ?: "", cursor.getString(1), cursor.getLong(2)))
                    }
                    QueryResult.Unit
                },
                0,
            ).value
        }
        return PendingContactChangeRequest(crId, crType, items)
    }

    /**
     * Writes all changes to the given rows with one UPDATE. Example: FirstName "Ann" and OL "3"
     * give `SET "FirstName" = ?, "OL" = ?, <stamp update>` bound as Text("Ann"), Num(3).
     */
    private fun applyDirect(rowIds: List<Long>, changes: List<ContactDirectFieldChange>) {
        // Empty rows or changes skip the statement, so `IN ()` is never built here.
        if (rowIds.isEmpty() || changes.isEmpty()) return
        val resolved = changes.map { resolveDirect(it) }
        val setClause = resolved.joinToString(", ") { "\"${it.column}\" = ?" }
        driver.execute(
            null,
            "UPDATE \"Client\" SET $setClause, $SERVICE_STAMP_UPDATE " +
                "WHERE \"ID\" IN (${inList(rowIds)})",
            resolved.size,
        ) { bindAll(this, resolved.map { it.bound }) }.value
    }

    /**
     * The data type is used as the `Contact` column name, so callers pass only the `NAME_COLUMNS`
     * changes.
     */
    private fun applyContactName(contactId: Long, changes: List<ContactDirectFieldChange>) {
        val setClause = changes.joinToString(", ") { "\"${it.dataType}\" = ?" }
        driver.execute(
            null,
            "UPDATE \"Contact\" SET $setClause, $SERVICE_STAMP_UPDATE " +
                "WHERE \"ID\" = $contactId",
            changes.size,
        ) {
            // Values are bound in the same order as the columns in `setClause`.
            changes.forEachIndexed { i, c -> bindString(i, c.newValue) }
        }.value
    }

    /**
     * Carries a resolved value together with its SQL type, so `bindAll` can pick `bindString` or
     * `bindLong`.
     */
    private sealed interface Bound {
        data class Text(val v: String?) : Bound
        data class Num(val v: Long?) : Bound
    }

    private data class ResolvedColumn(val column: String, val bound: Bound)

    /**
     * Chooses how `resolveDirect` turns a change into a bound value.
     */
    private enum class ValueKind { TEXT, REF_ID, INT, BIT, SEX }

    /**
     * An unknown data type throws, and thrown inside `applyChangeSet` this rolls back the whole
     * save.
     */
    private fun resolveDirect(change: ContactDirectFieldChange): ResolvedColumn {
        val (column, kind) = DIRECT_MAP[change.dataType]
            ?: throw ContactCardWriteException("unsupported direct field: ${change.dataType}")
        val bound = when (kind) {
            ValueKind.TEXT -> Bound.Text(change.newValue)
            ValueKind.REF_ID -> Bound.Num(change.newValueId)
            // A numeric column takes `newValue` parsed as a long; text that is not a number binds
            // NULL.
            ValueKind.INT, ValueKind.BIT -> Bound.Num(change.newValue?.toLongOrNull())
            // "male" binds 1 and "female" binds 2; any other value binds NULL.
            ValueKind.SEX -> Bound.Num(sexValue(change.newValue))
        }
        return ResolvedColumn(column, bound)
    }

    /**
     * Parameter index i matches the i-th `?` of the statement.
     */
    private fun bindAll(statement: SqlPreparedStatement, bounds: List<Bound>) {
        bounds.forEachIndexed { i, b ->
            when (b) {
                is Bound.Text -> statement.bindString(i, b.v)
                is Bound.Num -> statement.bindLong(i, b.v)
            }
        }
    }

    /**
     * Inserts a place `Client` row as a full-row clone of [copyFromRowId]
     * (`INSERT INTO Client (cols) SELECT ... FROM Client WHERE ID = ?`), overriding
     * the new identity / place / `ContactID` / `ClientStamp` and resetting flags +
     * the `Server*` identifiers; every other column is copied from the source row.
     * The column list is read from `pragma_table_info`, so it tracks the schema.
     */
    private fun insertPlaceClientRow(
        newRowId: Long,
        copyFromRowId: Long?,
        contactId: Long?,
        companyId: Long?,
        clientTypeId: Long?,
        specializationId: Long?,
        stamp: Long,
    ) {
        // Fails when the entry has no existing row to clone.
        val from = copyFromRowId ?: throw ContactCardWriteException("missing representative row for place insert")
        val columns = buildList {
            // The column list is read from the live table on every call.
            driver.executeQuery(null, "SELECT name FROM pragma_table_info('Client')", { cursor -> while (cursor.next().value) cursor.getString(0)?.let { add(it) }; QueryResult.Unit }, 0).value
        }
        // Override values are bound as parameters, in column order.
        val overrides = linkedMapOf(
            "ID" to newRowId,
            "CompanyID" to companyId,
            "ClientTypeID" to clientTypeId,
            "ClientSpecializationID" to specializationId,
            "ContactID" to contactId,
            "ClientStamp" to stamp,
        )
        // Flags and server identifiers are written as SQL literals rather than copied from the
        // source row.
        val flagDefaults = mapOf(
            "IsNew" to "1", "IsModified" to "0", "IsDeleted" to "0", "IsDeletedByOtherSide" to "0",
            "IsChangeable" to "1", "IsActive" to "1", "IsShown" to "1",
            "ServerID" to "NULL", "ServerEntityID" to "NULL", "ServerStamp" to "NULL",
        )
        val selectParts = mutableListOf<String>()
        val bindArgs = mutableListOf<Long?>()
        for (col in columns) {
            when {
                col in overrides -> {
                    selectParts.add("?")
                    bindArgs.add(overrides[col])
                }
                col in flagDefaults -> selectParts.add(flagDefaults.getValue(col))
                else -> selectParts.add("\"$col\"")
            }
        }
        // The source row id is the last parameter, matching the `WHERE "ID" = ?`. Example: columns
        // [ID, LastName, IsNew, ClientStamp] give `SELECT ?, "LastName", 1, ? ... WHERE "ID" = ?`
        // with arguments [newRowId, stamp, from].
        bindArgs.add(from)
        val versionColumns = columns.joinToString(", ") { "\"$it\"" }
        driver.execute(
            null,
            "INSERT INTO \"Client\" ($versionColumns) SELECT ${selectParts.joinToString(", ")} FROM \"Client\" WHERE \"ID\" = ?",
            bindArgs.size,
        ) { bindArgs.forEachIndexed { i, v -> bindLong(i, v) } }.value
    }

    /**
     * Inserts a fresh `Client` row from the draft: 22 data parameters and the stamp, with the
     * flags as literals.
     */
    private fun insertNewContactClientRow(
        newRowId: Long,
        contactId: Long,
        draft: ContactCardDraft,
        place: ContactPlaceDraft,
        specializationId: Long?,
        stamp: Long,
    ) {
        // The enum name is lowercased so that MALE and FEMALE match `sexValue`'s "male" and
        // "female".
        val sexValue = sexValue(draft.gender?.name?.lowercase(Locale.ROOT))
        driver.execute(
            null,
            """
            INSERT INTO "Client"
                ("ID", "ContactID", "CompanyID", "ClientTypeID", "ClientSpecializationID",
                 "LastName", "FirstName", "MiddleName", "Sex", "Birthday", "OfficeNumber",
                 "WorkPhone", "CellPhone", "HomePhone", "WorkEmail", "HomeEmail", "Notes",
                 "Motivation", "OL", "IsKeyRecommender", "ClientAcademicDegreeID", "ClientAcademicStatusID",
                 "IsActive", "IsShown", "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                 "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
                    1, 1, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
            """.trimIndent(),
            23,
        ) {
            bindLong(0, newRowId)
            bindLong(1, contactId)
            bindLong(2, place.companyId)
            bindLong(3, place.clientTypeId)
            bindLong(4, specializationId)
            bindString(5, draft.lastName)
            bindString(6, draft.firstName)
            bindString(7, draft.middleName)
            bindLong(8, sexValue)
            // The birthday is stored as yyyyMMdd in UTC, the form `parseServerDate` reads back as
            // 8 digits.
            bindString(9, formatBirthday(draft.birthday))
            bindString(10, draft.officeNumber)
            bindString(11, draft.workPhone)
            bindString(12, draft.cellPhone)
            bindString(13, draft.homePhone)
            bindString(14, draft.workEmail)
            bindString(15, draft.homeEmail)
            bindString(16, draft.notes)
            bindString(17, draft.motivation)
            bindLong(18, draft.ol)
            bindLong(19, if (draft.isKeyRecommender) 1L else 0L)
            bindLong(20, draft.academicDegreeId)
            bindLong(21, draft.academicStatusId)
            bindLong(22, stamp)
        }.value
    }

    /**
     * The `Contact` row holds only the names and sync flags; the other fields live on its `Client`
     * rows.
     */
    private fun insertContact(id: Long, draft: ContactCardDraft, stamp: Long) {
        driver.execute(
            null,
            """
            INSERT INTO "Contact"
                ("ID", "LastName", "FirstName", "MiddleName", "ClientStamp", "IsNew", "IsModified",
                 "IsDeleted", "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
            """.trimIndent(),
            5,
        ) {
            bindLong(0, id)
            bindString(1, draft.lastName)
            bindString(2, draft.firstName)
            bindString(3, draft.middleName)
            bindLong(4, stamp)
        }.value
    }

    /**
     * Status 'New' and entity 'Client' are exactly what `loadPending` filters on, so a new head
     * becomes the pending request of its rows.
     */
    private fun insertChangeRequestHead(
        crId: Long,
        kind: ContactChangeRequestKind,
        note: String,
        createdOn: String,
        detailsJson: String,
        crStatusReasonId: Int?,
        stamp: Long,
    ) {
        driver.execute(
            null,
            """
            INSERT INTO "ChangeRequest"
                ("ID", "CreatedOn", "CRType", "CRStatus", "CREntity", "Notes", "DetailsJson",
                 "CRStatusReasonID", "ClientStamp",
                 "IsNew", "IsModified", "IsDeleted", "IsDeletedByOtherSide", "IsChangeable",
                 "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, 'New', 'Client', ?, ?, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
            """.trimIndent(),
            7,
        ) {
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
     * Links one `Client` row to a change request; the detail link is left NULL.
     */
    private fun insertCrClient(id: Long, clientId: Long, crId: Long, stamp: Long) {
        driver.execute(
            null,
            """
            INSERT INTO "CRClient"
                ("ID", "ClientID", "CRClientDetailID", "ChangeRequestID", "ClientStamp",
                 "IsNew", "IsModified", "IsDeleted", "IsDeletedByOtherSide", "IsChangeable",
                 "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, NULL, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
            """.trimIndent(),
            4,
        ) {
            bindLong(0, id)
            bindLong(1, clientId)
            bindLong(2, crId)
            bindLong(3, stamp)
        }.value
    }

    /**
     * Items start unapproved.
     */
    private fun insertCrItem(id: Long, crClientId: Long, item: ContactChangeRequestItem, stamp: Long) {
        driver.execute(
            null,
            """
            INSERT INTO "CRClientItem"
                ("ID", "CRClientID", "DataType", "CurrentValue", "NewValue", "CurrentValueId",
                 "NewValueId", "IsApproved", "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                 "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
            VALUES (?, ?, ?, ?, ?, ?, ?, 0, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
            """.trimIndent(),
            8,
        ) {
            bindLong(0, id)
            bindLong(1, crClientId)
            bindString(2, item.dataType)
            bindString(3, item.currentValue)
            bindString(4, item.newValue)
            bindLong(5, item.currentValueId)
            bindLong(6, item.newValueId)
            bindLong(7, stamp)
        }.value
    }

    /**
     * Three cases: a company with an existing row updates and reactivates it, a company without
     * one inserts a new row, and a null company deactivates an existing row. A null company with
     * no row does nothing.
     */
    private fun upsertPrimaryCompany(contactId: Long, companyId: Long?, nextId: () -> Long, stamp: Long) {
        // Unlike the read in `buildEditSource`, this lookup ignores `IsActive`, so an inactive row
        // is reused rather than duplicated.
        val existingId = queryFirstLong(
            "SELECT \"ID\" FROM \"ContactPrimaryCompany\" WHERE \"ContactID\" = $contactId AND \"IsDeleted\" = 0 LIMIT 1",
        )
        if (companyId != null) {
            if (existingId != null) {
                driver.execute(
                    null,
                    "UPDATE \"ContactPrimaryCompany\" SET \"CompanyID\" = ?, \"IsActive\" = 1, $SERVICE_STAMP_UPDATE " +
                        "WHERE \"ID\" = $existingId",
                    1,
                ) { bindLong(0, companyId) }.value
            } else {
                driver.execute(
                    null,
                    """
                    INSERT INTO "ContactPrimaryCompany"
                        ("ID", "ContactID", "CompanyID", "IsActive", "ClientStamp", "IsNew", "IsModified",
                         "IsDeleted", "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                    VALUES (?, ?, ?, 1, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
                    """.trimIndent(),
                    4,
                ) {
                    bindLong(0, nextId())
                    bindLong(1, contactId)
                    bindLong(2, companyId)
                    bindLong(3, stamp)
                }.value
            }
        } else if (existingId != null) {
            driver.execute(
                null,
                "UPDATE \"ContactPrimaryCompany\" SET \"IsActive\" = 0, $SERVICE_STAMP_UPDATE " +
                    "WHERE \"ID\" = $existingId",
                0,
            ) {}.value
        }
    }

    /**
     * An existing row is switched active or inactive; a new row is inserted only when the flag is
     * set, so clearing a never-set flag writes nothing.
     */
    private fun upsertTargetClient(clientId: Long, isTarget: Boolean, nextId: () -> Long, stamp: Long) {
        val existingId =
            queryFirstLong("SELECT \"ID\" FROM \"TargetClient\" WHERE \"ClientID\" = $clientId AND \"IsDeleted\" = 0 LIMIT 1")
        if (existingId != null) {
            driver.execute(
                null,
                "UPDATE \"TargetClient\" SET \"IsActive\" = ?, $SERVICE_STAMP_UPDATE " +
                    "WHERE \"ID\" = $existingId",
                1,
            ) { bindLong(0, if (isTarget) 1L else 0L) }.value
        } else if (isTarget) {
            driver.execute(
                null,
                """
                INSERT INTO "TargetClient"
                    ("ID", "ClientID", "IsActive", "ClientStamp", "IsNew", "IsModified",
                     "IsDeleted", "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                VALUES (?, ?, 1, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
                """.trimIndent(),
                3,
            ) {
                bindLong(0, nextId())
                bindLong(1, clientId)
                bindLong(2, stamp)
            }.value
        }
    }

    /** Local id seed from [LocalIdSeed]. */
    private fun seedId(): Long = LocalIdSeed.nextSeed(driver)

    /**
     * Returns null both when there is no row and when the first column is NULL.
     */
    private fun queryFirstLong(sql: String): Long? {
        var result: Long? = null
        driver.executeQuery(
            null,
            sql,
            { cursor ->
                // The cursor is only valid inside the mapper, so read the row here.
                if (cursor.next().value) result = cursor.getLong(0)
                QueryResult.Unit
            },
            0,
        ).value
        return result
    }

    /**
     * Sorting makes the same set of ids produce the same SQL text.
     */
    private fun inList(ids: List<Long>): String = ids.sorted().joinToString(",")

    /**
     * Inverse of `sexValue`: 1 and 2 map to a gender, anything else to null.
     */
    private fun gender(sex: Long?): ContactGender? = when (sex) {
        1L -> ContactGender.MALE
        2L -> ContactGender.FEMALE
        else -> null
    }

    private fun sexValue(raw: String?): Long? = when (raw) {
        "male" -> 1L
        "female" -> 2L
        else -> null
    }

    /**
     * Uses the default time zone, unlike the birthday formats, which are fixed to UTC.
     */
    private fun crCreatedOn(date: Date): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date)

    private fun formatBirthday(millis: Long?): String? {
        if (millis == null) return null
        val format = SimpleDateFormat("yyyyMMdd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(millis))
    }

    /**
     * Dashed UTC form used in the details snapshots, as opposed to the compact form stored in
     * `Client`.
     */
    private fun originalBirthday(millis: Long?): String? {
        if (millis == null) return null
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        return format.format(Date(millis))
    }

    /**
     * Same choice as `effectivePrimary`: the primary place, else the first place.
     */
    private fun representativePlace(source: ContactCardEditSource): ContactPlaceSource? =
        source.places.firstOrNull { it.isPrimary } ?: source.places.firstOrNull()

    private fun detailsSnapshot(source: ContactCardEditSource, place: ContactPlaceSource?): DetailsJsonClientSnapshot {
        val spec = place?.specs?.firstOrNull()
        // The first row of the place, else the entry's first row; null only for an entry with no
        // rows.
        val clientRowId = place?.clientRowIds?.firstOrNull() ?: source.allClientRowIds.firstOrNull()
        return DetailsJsonClientSnapshot(
            clientRowId,
            source.firstName,
            source.lastName,
            source.middleName,
            place?.companyId,
            place?.companyName,
            spec?.specializationId,
            spec?.name,
            place?.clientTypeId,
            source.cellPhone,
            source.workEmail,
            source.workPhone,
            source.homePhone,
            source.homeEmail,
            originalBirthday(source.birthday),
        )
    }

    private fun detailsSnapshot(source: ContactCardEditSource, insert: ContactPlaceInsert): DetailsJsonClientSnapshot {
        val spec = insert.specializations.firstOrNull()
        // The client row id is null because the snapshot describes rows that are only being
        // requested.
        return DetailsJsonClientSnapshot(
            null,
            source.firstName,
            source.lastName,
            source.middleName,
            insert.companyId,
            insert.companyName,
            spec?.specializationId,
            spec?.name,
            insert.clientTypeId,
            source.cellPhone,
            source.workEmail,
            source.workPhone,
            source.homePhone,
            source.homeEmail,
            originalBirthday(source.birthday),
        )
    }

    private fun detailsSnapshot(draft: ContactCardDraft): DetailsJsonClientSnapshot {
        // Takes the draft's primary live place, else its first; with no places, the company and
        // specialization fields stay null.
        val place = draft.livePlaces.firstOrNull { it.isPrimary } ?: draft.livePlaces.firstOrNull()
        val spec = place?.specs?.firstOrNull()
        return DetailsJsonClientSnapshot(
            null,
            draft.firstName,
            draft.lastName,
            draft.middleName,
            place?.companyId,
            place?.companyName,
            spec?.specializationId,
            spec?.name,
            place?.clientTypeId,
            draft.cellPhone,
            draft.workEmail,
            draft.workPhone,
            draft.homePhone,
            draft.homeEmail,
            originalBirthday(draft.birthday),
        )
    }

    /** Server dates come as `yyyyMMddHHmmss`, `yyyyMMdd` or epoch seconds / millis. */
    private fun parseServerDate(raw: String?): Long? {
        // Blank and "0" are treated as missing.
        val value = raw?.trim() ?: return null
        if (value.isEmpty() || value == "0") return null
        if (value.all { it.isDigit() }) {
            // A 14- or 8-digit value is parsed with its pattern in UTC; a parse failure returns
            // null without falling through to the numeric branch.
            if (value.length == 14) return parseFormat("yyyyMMddHHmmss", value)
            if (value.length == 8) return parseFormat("yyyyMMdd", value)
        }
        val number = value.toLongOrNull() ?: return null
        if (number == 0L) return null
        // Values below 10^12 in magnitude are taken as seconds, e.g. 123456789 becomes
        // 123456789000; larger values are already milliseconds.
        return if (abs(number) < 1000000000000L) number * 1000L else number
    }

    /**
     * The format is created per call and pinned to UTC, so stored dates do not shift with the
     * device's time zone.
     */
    private fun parseFormat(pattern: String, value: String): Long? = try {
        val format = SimpleDateFormat(pattern, Locale.US)
        format.timeZone = TimeZone.getTimeZone("UTC")
        format.parse(value)?.time
    } catch (e: ParseException) {
        null
    }

    private companion object {
        // Marks an existing row modified (rows still new stay new) and bumps its ClientStamp, wrapping to 1 past 1000000.
        const val SERVICE_STAMP_UPDATE =
            "\"IsModified\" = CASE WHEN \"IsNew\" = 1 THEN \"IsModified\" ELSE 1 END, " +
                "\"ClientStamp\" = CASE WHEN COALESCE(\"ClientStamp\", 0) > 1000000 THEN 1 ELSE COALESCE(\"ClientStamp\", 0) + 1 END"
        /**
         * Direct changes to these data types are also written to the `Contact` row.
         */
        val NAME_COLUMNS = setOf("LastName", "FirstName", "MiddleName")

        /** Tables this repository writes; their listeners are notified after each committed write. */
        val WRITE_NOTIFY_TABLES = arrayOf("Client", "Contact", "ContactPrimaryCompany", "TargetClient", "ChangeRequest", "CRClient", "CRClientItem")

        /** Direct field data type -> (Client column, value kind). */
        val DIRECT_MAP = mapOf(
            "LastName" to ("LastName" to ValueKind.TEXT),
            "FirstName" to ("FirstName" to ValueKind.TEXT),
            "MiddleName" to ("MiddleName" to ValueKind.TEXT),
            "Birthday" to ("Birthday" to ValueKind.TEXT),
            "OfficeNumber" to ("OfficeNumber" to ValueKind.TEXT),
            "WorkPhone" to ("WorkPhone" to ValueKind.TEXT),
            "CellPhone" to ("CellPhone" to ValueKind.TEXT),
            "HomePhone" to ("HomePhone" to ValueKind.TEXT),
            "WorkEmail" to ("WorkEmail" to ValueKind.TEXT),
            "HomeEmail" to ("HomeEmail" to ValueKind.TEXT),
            "Notes" to ("Notes" to ValueKind.TEXT),
            "Motivation" to ("Motivation" to ValueKind.TEXT),
            "OL" to ("OL" to ValueKind.INT),
            "IsKeyRecommender" to ("IsKeyRecommender" to ValueKind.BIT),
            "Sex" to ("Sex" to ValueKind.SEX),
            "ClientAcademicDegreeID" to ("ClientAcademicDegreeID" to ValueKind.REF_ID),
            "ClientAcademicStatusID" to ("ClientAcademicStatusID" to ValueKind.REF_ID),
            "CompanyID" to ("CompanyID" to ValueKind.REF_ID),
            "ClientTypeID" to ("ClientTypeID" to ValueKind.REF_ID),
            "SpecializationID" to ("ClientSpecializationID" to ValueKind.REF_ID),
        )
    }

    /**
     * `Contact` covers every row of a contact; `Client` covers one row that has no contact.
     */
    private sealed interface Scope {
        data class Contact(val id: Long) : Scope

        data class Client(val id: Long) : Scope
    }
}

/** createContact's nextId() over a shared seed: pre-increments it, so the first id is seed + 1. */
internal fun createContactNextId(idSeed: Ref.LongRef): Long = ++idSeed.element

/** applyChangeSet's nextId() over a shared seed, drawn the same way. */
internal fun applyChangeSetNextId(idSeed: Ref.LongRef): Long = ++idSeed.element
