/*
 * Foreign-key source that reports no foreign-key columns for any table.
 */
package ru.taldaza.sync.resolve

object EmptyForeignKeyProvider : ForeignKeyProvider {
    override fun foreignKeys(table: String): List<ForeignKeyColumn> = emptyList()
}
