/*
 * Signals a rejected write, carrying the target table and the allowlist in force.
 */
package ru.taldaza.data.database

/**
 * The message sorts the allowlist, so its order does not depend on the set's iteration order.
 */
class WriteGuardViolationException(
    val tableName: String,
    val allowedTables: Set<String>,
) : RuntimeException(
    "WriteGuard: write to non-allowlisted table '$tableName' rejected. " +
        "Allowed: ${allowedTables.sorted()}",
)
