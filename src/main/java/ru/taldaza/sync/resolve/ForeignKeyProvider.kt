/*
 * Supplies a table's foreign-key columns; one abstract method permits lambda implementations.
 */
package ru.taldaza.sync.resolve

fun interface ForeignKeyProvider {
    fun foreignKeys(table: String): List<ForeignKeyColumn>
}
