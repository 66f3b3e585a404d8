/*
 * Foreign-key provider over a fixed map; unlisted tables yield an empty list.
 */
package ru.taldaza.sync.resolve

class StaticForeignKeyProvider(private val map: Map<String, List<ForeignKeyColumn>>) :
    ForeignKeyProvider {
    override fun foreignKeys(table: String): List<ForeignKeyColumn> = map[table].orEmpty()
}
