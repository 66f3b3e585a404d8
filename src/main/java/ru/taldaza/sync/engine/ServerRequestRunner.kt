package ru.taldaza.sync.engine

import ru.taldaza.diagnostics.DiagnosticLogger
import ru.taldaza.sync.codec.StatusEntityElement
import ru.taldaza.sync.registry.ServerRequestRow
import ru.taldaza.sync.registry.ServerRequestStore
import ru.taldaza.sync.registry.ServerRequestType

/**
 * Drives the server→client ServerRequest queue. [executePending] runs the
 * pending requests against the local DB; [entityElements] exports the entity
 * dump for a server id.
 */
class ServerRequestRunner(
    private val store: ServerRequestStore,
    private val executor: ServerRequestExecutor,
    private val logger: DiagnosticLogger? = null,
    private val now: () -> Long = { System.currentTimeMillis() },
) {

    /**
     * Execute every pending request, persist each outcome and audit-log it.
     * The diagnostic carries the request type, kind, target table and request
     * length — never the request body.
     */
    fun executePending() {
        for (row in store.pendingRequests()) {
            val outcome = executor.execute(row, now())
            store.persist(row.id, outcome)
            val request = row.request
            logger?.info(
                "sync.serverRequest.exec",
                LOG_TAG,
                mapOf(
                    "type" to row.type.toString(),
                    "kind" to ServerRequestType.auditKind(row.type),
                    "table" to (auditTable(row) ?: "—"),
                    "len" to (request?.length ?: 0).toString(),
                ),
            )
        }
    }

    /** The ordered entity dump contents for [serverID], or null. */
    fun entityElements(serverID: String): List<StatusEntityElement>? =
        runCatching { store.entityDump(serverID)?.orderedElements }.getOrNull()

    private fun auditTable(row: ServerRequestRow): String? = when (ServerRequestType.fromRaw(row.type)) {
        ServerRequestType.SQL_QUERY ->
            row.request?.let { ServerCommandRunner.targetTable(it) }
        ServerRequestType.UPDATE_CLIENT_CATEGORY -> "Client"
        else -> null
    }

    private companion object {
        const val LOG_TAG: String = "Sync"
    }
}
