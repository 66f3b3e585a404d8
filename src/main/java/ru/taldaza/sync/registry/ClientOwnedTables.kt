/*
 * Fixed set of three table names, tested with the in operator.
 */
package ru.taldaza.sync.registry

internal object ClientOwnedTables {
    val names = setOf("Synchronization", "IDGenerator", "CustomizableColumn")

    operator fun contains(table: String): Boolean = names.contains(table)
}
