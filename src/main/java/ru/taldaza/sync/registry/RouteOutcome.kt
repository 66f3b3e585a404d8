package ru.taldaza.sync.registry

/**
 * Outcome of routing one download-path operation through [RecordImporterRegistry.routeDownload]:
 *  - [Applied] — a real importer (or the client-owned NO_OP) handled the op.
 *  - [Meta] — connection bookkeeping (RESPONSE_INFO / Error).
 *  - [SkippedUnknownTable] — a table with no importer that is not client-owned; it was
 *    reported via [SyncDriftLogger] instead of raising an error.
 */
sealed interface RouteOutcome {
    /**
     * Applied also covers client-owned tables, so it does not show that a registered importer
     * existed.
     */
    data class Applied(val result: ImportResult) : RouteOutcome
    data object Meta : RouteOutcome
    data class SkippedUnknownTable(val table: String) : RouteOutcome
}
