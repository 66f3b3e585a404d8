package ru.taldaza.sync.resolve

import ru.taldaza.sync.codec.SyncOperation

/**
 * Apply-side transform for one incoming sync operation.
 *
 * Always call [resolve] from the apply code. It removes `ClientStamp`, maps the record
 * ID to a local id, resolves FK columns, and turns failures into a [SyncResultCode]-tagged
 * [ResolvedOp.Skip] instead of a thrown exception.
 *
 * A skipped op does not stop the stream. Call [persistCursor] to persist the ID cursor.
 */
class SyncApplyResolver(
    private val idGenerator: LocalIdGenerator,
    private val serverIdMap: ServerIdMap,
    private val idLookup: SyncIdLookup,
    private val foreignKeys: ForeignKeyProvider,
) {
    /**
     * Resolves one incoming [op], returning the transformed op or a skip.
     *
     * - [SyncOperation.New]: `ClientStamp` removed; missing `ServerID` -> ServerIdNotFound;
     *   `ID` replaced by a local id — newly allocated and registered when the record is new,
     *   or the existing local id reused and registered otherwise (then written as a modify).
     *   FK fields resolved; an unresolvable FK -> UpdateFKFailed.
     * - [SyncOperation.Modify]: `ClientStamp` removed; missing `ServerID` -> ServerIdNotFound;
     *   unknown record -> RecordNotFound; `ID` replaced by the local id, mapping registered;
     *   FK fields resolved; unresolvable FK -> UpdateFKFailed.
     * - [SyncOperation.Delete]: missing or unparsable server id -> ServerIdNotFound; unknown
     *   record -> RecordNotFound; otherwise the op passes through unchanged.
     * - other ops: [ResolvedOp.Write] passthrough.
     */
    suspend fun resolve(op: SyncOperation): ResolvedOp = when (op) {
        is SyncOperation.New -> resolveNew(op.table, op.fields)
        is SyncOperation.Modify -> resolveModify(op.table, op.fields)
        is SyncOperation.Delete -> resolveDelete(op.table, op.serverId)
        else -> ResolvedOp.Write(op)
    }

    /** Persists the ID cursor of the local id generator. */
    suspend fun persistCursor() {
        idGenerator.persist()
    }

    private suspend fun resolveNew(table: String, rawFields: Map<String, String?>): ResolvedOp {
        // Work on a copy, so the caller's map is not changed by the removals and rewrites below.
        val fields = rawFields.toMutableMap()
        fields.remove("ClientStamp")

        // A ServerID that does not parse as a number is treated the same as a missing one.
        val serverId = fields["ServerID"]?.toLongOrNull()
            ?: return ResolvedOp.Skip(SyncResultCode.ServerIdNotFound)

        val existingLocalId = localIdByServerId(table, serverId)
        if (existingLocalId == null) {
            // New record: the ID field becomes a freshly allocated local id.
            val localId = idGenerator.next()
            fields["ID"] = localId.toString()
            if (!resolveForeignKeys(table, fields)) {
                return ResolvedOp.Skip(SyncResultCode.UpdateFKFailed)
            }
            // Registered only once the record will be written, so a skipped record stays unknown.
            serverIdMap.register(table, serverId, localId)
            return ResolvedOp.Write(SyncOperation.New(table, fields))
        }

        // A record for this server id already exists here: apply as an update and reuse the
        // existing local id.
        serverIdMap.register(table, serverId, existingLocalId)
        fields["ID"] = existingLocalId.toString()
        if (!resolveForeignKeys(table, fields)) return ResolvedOp.Skip(SyncResultCode.UpdateFKFailed)
        // The record already exists locally, so a New from the server is written as a Modify.
        return ResolvedOp.Write(SyncOperation.Modify(table, fields))
    }

    private suspend fun resolveModify(table: String, rawFields: Map<String, String?>): ResolvedOp {
        val fields = rawFields.toMutableMap()
        fields.remove("ClientStamp")

        val serverId = fields["ServerID"]?.toLongOrNull()
            ?: return ResolvedOp.Skip(SyncResultCode.ServerIdNotFound)

        val localId = localIdByServerId(table, serverId)
            ?: return ResolvedOp.Skip(SyncResultCode.RecordNotFound)

        serverIdMap.register(table, serverId, localId)
        fields["ID"] = localId.toString()
        if (!resolveForeignKeys(table, fields)) return ResolvedOp.Skip(SyncResultCode.UpdateFKFailed)
        return ResolvedOp.Write(SyncOperation.Modify(table, fields))
    }

    private suspend fun resolveDelete(table: String, serverId: String?): ResolvedOp {
        if (serverId == null) return ResolvedOp.Skip(SyncResultCode.ServerIdNotFound)
        // The string form is kept for the passthrough; the parsed value is used only for the
        // lookup.
        val serverIdNum = serverId.toLongOrNull() ?: return ResolvedOp.Skip(SyncResultCode.ServerIdNotFound)
        // Only whether a local record exists matters here; the local id itself is not used.
        localIdByServerId(table, serverIdNum)
            ?: return ResolvedOp.Skip(SyncResultCode.RecordNotFound)
        // Nothing to rewrite: the delete passes through with the original server id.
        return ResolvedOp.Write(SyncOperation.Delete(table, serverId))
    }

    /** In-memory map first, then the persistent id lookup. */
    private suspend fun localIdByServerId(table: String, serverId: Long): Long? =
        serverIdMap.lookup(table, serverId) ?: idLookup.localId(table, serverId)

    /**
     * Resolves every FK column present in [fields]:
     * - `0` or a non-number FK value -> the column is set to `null` (still "ok");
     * - mapped -> the local id comes from [ServerIdMap];
     * - unmapped -> try the persistent id lookup, then register the mapping;
     * - unresolvable -> false, which [resolve] turns into an UpdateFKFailed skip.
     */
    private suspend fun resolveForeignKeys(table: String, fields: MutableMap<String, String?>): Boolean {
        for (fk in foreignKeys.foreignKeys(table)) {
            // A column absent from the op is left absent, so a partial modify does not touch that
            // FK.
            if (!fields.containsKey(fk.column)) continue
            val raw = fields[fk.column] ?: continue // a null value is left as is

            // Zero or a non-numeric value clears the FK column.
            val rawServerId = raw.toLongOrNull()
            // For example, "0" and "abc" both become null, while "42" goes on to be resolved.
            if (rawServerId == null || rawServerId == 0L) {
                fields[fk.column] = null
                continue
            }

            // A server id found only in the persistent lookup is registered, so later FKs to the
            // same row resolve from the map.
            val localFk = serverIdMap.resolveFK(table, fk.column, fk.refTable, rawServerId)
                ?: idLookup.localId(fk.refTable, rawServerId)?.also {
                    serverIdMap.register(fk.refTable, rawServerId, it)
                }
                ?: return false

            // For example, if server id 42 maps to local id 7, the column value "42" becomes "7".
            fields[fk.column] = localFk.toString()
        }
        // Also true when the table has no FK columns or none are present.
        return true
    }
}
