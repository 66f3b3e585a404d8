package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.sync.resolve.ForeignKeyColumn
import ru.taldaza.sync.resolve.ForeignKeyProvider

/**
 * Справочник FK таблицы читается через `PRAGMA foreign_key_list` на [SqlDriver]. [tableExists] защищает от
 * отсутствующей таблицы — для неё возвращается пустой список. Результат кэшируется на жизнь провайдера.
 */
public class GuardedForeignKeyProvider(private val driver: SqlDriver) : ForeignKeyProvider {

    private val cache = mutableMapOf<String, List<ForeignKeyColumn>>()

    override fun foreignKeys(table: String): List<ForeignKeyColumn> {
        cache[table]?.let { return it }
        // A missing table returns before anything is cached, so it is checked again on later calls
        // and its keys are read once it exists.
        if (!driver.tableExists(table)) return emptyList()
        val fks = mutableListOf<ForeignKeyColumn>()
        driver.executeQuery(
            identifier = null,
            sql = "PRAGMA foreign_key_list($table)",
            mapper = { cursor ->
                while (cursor.next().value) {
                    val refTable = cursor.getString(2) ?: continue
                    val fromCol = cursor.getString(3) ?: continue
                    fks += ForeignKeyColumn(fromCol, refTable)
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
            binders = null,
        ).value
        cache[table] = fks
        return fks
    }
}
