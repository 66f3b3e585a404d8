package ru.taldaza.sync.registry

import ru.taldaza.sync.codec.SyncCodecError
import ru.taldaza.sync.codec.SyncOperation
import ru.taldaza.sync.generated.SyncEntityKind
import ru.taldaza.sync.generated.SyncEntityOrder

/**
 * Maps table name -> [RecordImporter]. Every table appearing in `SyncEntityOrder`
 * is expected to have a registered importer; [missingTables], [validateComplete] and
 * [assertComplete] check that coverage.
 */
class RecordImporterRegistry {
    /**
     * Keyed by importer.table. Iteration order is unused, since the coverage checks walk
     * SyncEntityOrder instead.
     */
    private val importers = mutableMapOf<String, RecordImporter>()

    /** Register one importer (last registration for a given `table` wins). */
    fun register(importer: RecordImporter) {
        // A second importer for the same table silently replaces the first, and no duplicate error
        // is raised.
        importers[importer.table] = importer
    }

    /** The importer for [table], or null when unregistered. */
    fun importerFor(table: String): RecordImporter? = importers[table]

    /**
     * The importer for [table]; fail-closed: an unregistered table is a
     * [SyncCodecError.UnknownTable] error.
     */
    fun requireImporter(table: String): RecordImporter =
        importers[table] ?: throw SyncCodecError.UnknownTable(table)

    /**
     * Route one decoded server [op] to exactly one importer. Returns the
     * [ImportResult] for NEW/MODIFY/DELETE/STATUS (attributing DELETE/STATUS to the
     * record's table), and `null` for META (RESPONSE_INFO / Error).
     *
     * Fail-closed: a record op whose table has no registered importer raises
     * [SyncCodecError.UnknownTable] rather than being silently dropped.
     */
    fun route(op: SyncOperation, context: ImportContext): ImportResult? = when (op) {
        is SyncOperation.New -> requireImporter(op.table).importNew(op.fields, context)
        is SyncOperation.Modify -> requireImporter(op.table).importModify(op.fields, context)
        is SyncOperation.Delete -> requireImporter(op.table).importDelete(op.serverId, context)
        is SyncOperation.Status -> requireImporter(op.ack.table).importStatus(op.ack, context)
        is SyncOperation.ResponseInfo, is SyncOperation.Error -> null
    }

    /**
     * Download-path routing.
     *
     * A record op resolves to its registered importer (or a NO_OP importer for
     * [ClientOwnedTables]); a record op with no registered importer and not in
     * [ClientOwnedTables] is reported to [logger] and yields
     * [RouteOutcome.SkippedUnknownTable] instead of throwing. META returns [RouteOutcome.Meta].
     * [route] remains the fail-closed variant (it throws [SyncCodecError.UnknownTable]).
     */
    fun routeDownload(
        op: SyncOperation,
        context: ImportContext,
        logger: SyncDriftLogger = NoOpSyncDriftLogger,
    ): RouteOutcome {
        // Resolving the table first lets META return before any lookup, and lets an unknown table
        // be skipped before any importer runs.
        val table = when (op) {
            is SyncOperation.New -> op.table
            is SyncOperation.Modify -> op.table
            is SyncOperation.Delete -> op.table
            is SyncOperation.Status -> op.ack.table
            is SyncOperation.ResponseInfo, is SyncOperation.Error -> return RouteOutcome.Meta
        }
        // A missing importer is tolerated only for client-owned tables; any other
        // unknown table is logged and skipped.
        val importer = importerFor(table) ?: if (ClientOwnedTables.contains(table)) {
            // Client-owned tables are handled by a NO_OP importer.
            NoOpImporter(table, SyncEntityKind.REFERENCE)
        } else {
            // Only the table name reaches the logger; the op's fields are not passed on.
            logger.skippedTable(table)
            return RouteOutcome.SkippedUnknownTable(table)
        }
        // The META branch here is never taken, because META already returned above; it keeps the
        // when exhaustive.
        val result = when (op) {
            is SyncOperation.New -> importer.importNew(op.fields, context)
            is SyncOperation.Modify -> importer.importModify(op.fields, context)
            is SyncOperation.Delete -> importer.importDelete(op.serverId, context)
            is SyncOperation.Status -> importer.importStatus(op.ack, context)
            is SyncOperation.ResponseInfo, is SyncOperation.Error -> return RouteOutcome.Meta
        }
        // Client-owned NO_OP results are also wrapped as Applied.
        return RouteOutcome.Applied(result)
    }

    /** `SyncEntityOrder` tables lacking a registered importer. */
    fun missingTables(): List<String> =
        SyncEntityOrder.entities.map { it.table }.filter { importers[it] == null }

    /**
     * Completeness gate: every `SyncEntityOrder` table must have an importer,
     * else a [SyncCodecError.UnknownTable] for the first missing one (fail-closed).
     */
    fun validateComplete() {
        // Only the first missing table, in SyncEntityOrder order, is named; an empty list throws
        // nothing.
        missingTables().firstOrNull()?.let { throw SyncCodecError.UnknownTable(it) }
    }

    /** Assert-style guard: reports the missing count and up to 10 missing tables in the message. */
    fun assertComplete() {
        // Computed once, so the count and the listed names agree. Example: 12 missing tables
        // report 12 but list only the first 10.
        val missing = missingTables()
        // check throws IllegalStateException, unlike validateComplete.
        check(missing.isEmpty()) {
            "RecordImporterRegistry incomplete: ${missing.size} SyncEntityOrder table(s) " +
                "lack an importer: ${missing.take(10)}"
        }
    }
}
