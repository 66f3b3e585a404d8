package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

/**
 * Читает и записывает строку `Synchronization` напрямую через SQL-драйвер
 * (три числа и одна строка); метаданные синхронизации делегируются [metadata].
 */
public class SyncStateStore(
    private val driver: SqlDriver,
    private val metadata: SyncMetadataStore = InMemorySyncMetadataStore(),
) {
    /**
     * Обновляет CurrentNumber / LastSuccessNumber / LastPreSuccessNumber
     * в единственной строке [ROW_ID].
     */
    public fun persist(
        currentNumber: Int,
        lastSuccessNumber: Int,
        lastPreSuccessNumber: Int,
    ) {
        // This only updates. If no row with ROW_ID exists, zero rows change and no error is
        // raised.
        driver.execute(
            identifier = null,
            sql = """
                UPDATE "Synchronization"
                SET "CurrentNumber" = ?,
                    "LastSuccessNumber" = ?,
                    "LastPreSuccessNumber" = ?
                WHERE "ID" = ?
                """.trimIndent(),
            parameters = 4,
        ) {
            // Indices are zero-based and follow the order of the placeholders. Int values are
            // widened to Long for binding.
            bindLong(0, currentNumber.toLong())
            bindLong(1, lastSuccessNumber.toLong())
            bindLong(2, lastPreSuccessNumber.toLong())
            bindLong(3, ROW_ID.toLong())
        }.value
    }

    /**
     * Записывает [pdaKey] в UniqueUserName, только если он ещё пуст.
     * Возвращает true, если строка была обновлена.
     */
    public fun claimIdentity(pdaKey: String): Boolean {
        // The condition on an empty UniqueUserName makes the first claim win. A later call with
        // any key leaves the stored value unchanged and returns false.
        val affected = driver.execute(
            identifier = null,
            sql = """
                UPDATE "Synchronization"
                SET "UniqueUserName" = ?
                WHERE "ID" = ? AND "UniqueUserName" = ''
                """.trimIndent(),
            parameters = 2,
        ) {
            bindString(0, pdaKey)
            bindLong(1, ROW_ID.toLong())
        }.value
        // affected is the changed-row count. It is 0 when the identity is already set or the row
        // is missing.
        return affected > 0
    }

    /** Empties UniqueUserName if it still holds [pdaKey]. */
    public fun releaseIdentity(pdaKey: String) {
        driver.execute(
            identifier = null,
            sql = """
                UPDATE "Synchronization"
                SET "UniqueUserName" = ''
                WHERE "ID" = ? AND "UniqueUserName" = ?
                """.trimIndent(),
            parameters = 2,
        ) {
            bindLong(0, ROW_ID.toLong())
            bindString(1, pdaKey)
        }.value
    }

    /**
     * Снимок последней синхронизации. Delegates to the [metadata] store.
     */
    public suspend fun lastSync(): SyncSnapshot? = metadata.lastSync()

    /**
     * Persist метаданные последней синхронизации: время, outcome, номер.
     */
    public suspend fun persistLastSync(
        date: Long,
        outcome: SyncResultKind,
        number: Int,
    ) {
        metadata.persistLastSync(date, outcome, number)
    }

    /**
     * Обнаруженные endpoints или null. Reads через [metadata] store.
     */
    public suspend fun discoveredEndpoints(): DiscoveredEndpoints? = metadata.discoveredEndpoints()

    /**
     * Читает единственную строку; null, если её нет.
     */
    public fun read(): SyncState? {
        // Stays null when no row has ID = ROW_ID. Only the first matching row is read.
        var state: SyncState? = null
        driver.executeQuery(
            identifier = null,
            sql = """
                SELECT "CurrentNumber", "LastSuccessNumber", "LastPreSuccessNumber", "UniqueUserName"
                FROM "Synchronization" WHERE "ID" = ?
                """.trimIndent(),
            mapper = { cursor ->
                if (cursor.next().value) {
                    // NULL columns become 0 or an empty string. Long values are narrowed with
                    // toInt, and numbers written by persist always fit in Int.
                    state = SyncState(
                        currentNumber = (cursor.getLong(0) ?: 0L).toInt(),
                        lastSuccessNumber = (cursor.getLong(1) ?: 0L).toInt(),
                        lastPreSuccessNumber = (cursor.getLong(2) ?: 0L).toInt(),
                        uniqueUserName = cursor.getString(3) ?: "",
                    )
                }
                QueryResult.Value(Unit)
            },
            parameters = 1,
        ) { bindLong(0, ROW_ID.toLong()) }.value
        return state
    }

    public companion object {
        /**
         * Ключ единственной строки `Synchronization`.
         */
        public const val ROW_ID: Int = 1
    }
}
