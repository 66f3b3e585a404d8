package ru.taldaza.sync.registry

/**
 * Thrown when a server DDL command targets a framework-meta table. The message carries
 * only the offending table name, never the raw DDL.
 */
class ServerCommandFrameworkMetaProtectedException(val table: String) : RuntimeException(
    "ServerCommand DDL targeting framework-meta table '$table' rejected (fail-closed, ADR-S5-01 §3)",
)
