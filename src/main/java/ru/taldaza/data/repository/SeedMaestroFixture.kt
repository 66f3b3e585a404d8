package ru.taldaza.data.repository

import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver

/**
 * DEBUG-фикстура: аддитивно вставляет базовый набор сущностей — один регион, один адрес,
 * справочники типов клиента и компании, две компании, три клиента и один тип активности.
 * ИДЕМПОТЕНТНА: все строки вставляются через `INSERT OR IGNORE`, повторный вызов ничего не
 * перезаписывает. Вставки идут внутри `Transacter.transaction` при активном write-scope драйвера.
 */
class SeedMaestroFixture(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {
    /**
     * Аддитивно сеет базовый набор сущностей и возвращает `true`. `IllegalStateException` — если
     * `guardedDriver` не `WriteGuardedSqlDriver`.
     */
    fun seed(): Boolean {
        // Any other driver type fails here with IllegalStateException, before the scope is
        // touched.
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error("SeedMaestroFixture: guardedDriver is not WriteGuardedSqlDriver (sync-write-scope unavailable)")
        val transacter = holder.get()
        // The finally block resets the scope even when the transaction throws.
        driver.scopeActive = true
        try {
            transacter.transaction { // noEnclosing = false → допускает вложение во внешнюю транзакцию
                // Order matters: Company rows need their CompanyType and Address rows already
                // inserted, and Client rows need their Company and ClientType. Because of INSERT
                // OR IGNORE, changing values in the list does not update rows whose IDs already
                // exist.
                SEED_STATEMENTS.forEach { driver.execute(identifier = null, sql = it, parameters = 0).value }
            }
        } finally {
            driver.scopeActive = false
        }
        // This is always true on return. Failures are thrown, never reported as false.
        return true
    }

    companion object {
        /**
         * Набор `INSERT OR IGNORE` в порядке зависимостей: регион → адрес → справочники →
         * компании → клиенты → тип активности. Компании и клиенты несут `IsActive = 1` и
         * `IsShown = 1`.
         */
        private val SEED_STATEMENTS: List<String> = listOf(
            "INSERT OR IGNORE INTO Region (ID, Name) VALUES (990001, 'Тестовый регион')",
            // Address — FK → Region(ID).
            "INSERT OR IGNORE INTO Address (ID, RegionID) VALUES (990001, 990001)",
            "INSERT OR IGNORE INTO ClientType (ID, Name) VALUES (990001, 'Врач')",
            "INSERT OR IGNORE INTO CompanyType (ID, Name, TabPages) VALUES (990001, 'Аптека', 0)",
            // Company — FK → CompanyType(ID), Address(ID).
            """INSERT OR IGNORE INTO Company (ID, Name, CompanyTypeID, AddressID, IsActive, IsShown)
    VALUES (990001, 'Дмитров Фарм', 990001, 990001, 1, 1),
           (990002, 'Аптека Здоровье', 990001, 990001, 1, 1)""",
            // Client — два клиента под Company 990001 и один под Company 990002.
            """INSERT OR IGNORE INTO Client (ID, CompanyID, ClientTypeID, LastName, FirstName, IsActive, IsShown)
    VALUES (990001, 990001, 990001, 'Анохин', 'Андрей', 1, 1),
           (990002, 990001, 990001, 'Иванов', 'Пётр', 1, 1),
           (990003, 990002, 990001, 'Антонова', 'Анна', 1, 1)""",
            """INSERT OR IGNORE INTO ActivityType (ID, Name, TabPagesCompany, TabPagesClient)
    VALUES (990001, 'Визит к врачу', 0, 0)""",
        )
    }
}
