package ru.taldaza.sync.codec

/**
 * Typed sync codec failures.
 */
sealed class SyncCodecError(message: String) : Exception(message) {
    /** The XML payload could not be parsed. */
    data class MalformedXml(val description: String) :
        SyncCodecError("Malformed sync XML: $description")

    /** The response stream ended without the closing `</Root>` envelope tag. */
    data object Truncated : SyncCodecError("Truncated sync XML: <Root> never closed")

    /** A known command carried an absent/empty `<ClientTable>`. */
    data class MissingClientTable(val operation: String) :
        SyncCodecError("Command <$operation> missing required <ClientTable>")

    /** A table had no registered importer. */
    data class UnknownTable(val table: String) :
        SyncCodecError("Unknown table (no importer registered): $table")
}
