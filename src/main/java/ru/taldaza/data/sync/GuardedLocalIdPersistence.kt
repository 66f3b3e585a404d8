package ru.taldaza.data.sync

import app.cash.sqldelight.Transacter
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.sync.resolve.LocalIdPersistence

/**
 * Сдвиг `IDGenerator` до [currentMax] в транзакции с поднятой областью записи [WriteGuardedSqlDriver].
 * Условие `"ID" < ?` не даёт откатить счётчик ниже уже достигнутого значения.
 */
public class GuardedLocalIdPersistence(
    private val database: Transacter,
    private val driver: WriteGuardedSqlDriver,
) : LocalIdPersistence {

    override suspend fun persist(currentMax: Long) {
        // The write scope is raised before the transaction and cleared in finally, so a failed
        // update never leaves it raised.
        driver.scopeActive = true
        try {
            database.transactionWithResult {
                driver.execute(
                    identifier = null,
                    sql = """UPDATE "IDGenerator" SET "ID" = ? WHERE "ID" < ?""",
                    parameters = 2,
                ) {
                    // Both placeholders get currentMax: a stored 120 with currentMax 100 stays
                    // 120, a stored 80 becomes 100.
                    bindLong(0, currentMax)
                    bindLong(1, currentMax)
                }.value
            }
        } finally {
            driver.scopeActive = false
        }
    }
}
