package ru.taldaza.data.repository

import app.cash.sqldelight.db.QueryResult
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver

/**
 * DEBUG-фикстура: аддитивно вставляет вокруг базового сида набор `ChangeRequest` с разными
 * статусами, привязки `CRCompany`/`CRClient`, их `CRCompanyItem`/`CRClientItem` и одну
 * `CRStatusReason`. ИДЕМПОТЕНТНА: строки со стабильными `ID` (`990301..990335`) вставляются
 * через `INSERT OR IGNORE` и повторным вызовом не перезаписываются.
 * ПРЕД-УСЛОВИЕ: базовый сид (`wbx-debug://seed`) уже на месте — `seed` предварительно проверяет
 * это и падает явно, если нет. Вставки идут внутри `Transacter.transaction` при активном
 * write-scope драйвера.
 */
class SeedChangeRequestFixture(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {
    /**
     * Проверяет, что базовые строки `Company 990001/990002` и `Client 990001` на месте, затем
     * добавляет набор ChangeRequest/CRStatusReason/CRCompany/CRClient/Item-ов; возвращает `true`.
     * `IllegalStateException` — если `guardedDriver` не `WriteGuardedSqlDriver`;
     * `IllegalArgumentException` — если базового сида нет.
     */
    fun seed(): Boolean {
        // Any driver other than WriteGuardedSqlDriver fails here with IllegalStateException,
        // before anything is read or written.
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error("SeedChangeRequestFixture: guardedDriver is not WriteGuardedSqlDriver (sync-write-scope unavailable)")
        val transacter = holder.get()
        // The count is read before the write scope is turned on, so a missing base seed aborts
        // with no writes. For example, with only the two companies present the sum is 2 and
        // require throws IllegalArgumentException.
        val baseSeedRows = countBaseSeedRows(driver)
        require(baseSeedRows == 3L) {
            "SeedChangeRequestFixture precondition failed: base seed rows missing " +
                "(expected Company 990001/990002 + Client 990001; got $baseSeedRows/3) — run wbx-debug://seed first"
        }
        // The scope is turned on only after the precondition passes. The finally block turns it
        // off again even if a statement throws inside the transaction.
        driver.scopeActive = true
        try {
            transacter.transaction { // noEnclosing = false → допускает вложение во внешнюю транзакцию
                // Statements run in list order, so parent rows exist before the rows that
                // reference them. The value call makes each execute finish inside the transaction,
                // and a throw leaves the block and rolls it back.
                SEED_STATEMENTS.forEach { driver.execute(identifier = null, sql = it, parameters = 0).value }
            }
        } finally {
            driver.scopeActive = false
        }
        // This is always true when the method returns. Failures surface only as exceptions.
        return true
    }

    /**
     * Число базовых сид-строк, на которые ссылается эта фикстура (`Company IN (990001, 990002)`
     * и `Client = 990001`): 3, если базовый сид на месте, меньше — если нет.
     */
    private fun countBaseSeedRows(driver: WriteGuardedSqlDriver): Long {
        // This stays 0 if the cursor yields no row, which also fails the precondition.
        var total = 0L
        driver.executeQuery(
            identifier = null,
            sql = """SELECT (SELECT COUNT(*) FROM "Company" WHERE "ID" IN (990001, 990002)) + (SELECT COUNT(*) FROM "Client" WHERE "ID" = 990001)""",
            mapper = { cursor ->
                if (cursor.next().value) {
                    // A NULL in the summed column counts as 0.
                    total = cursor.getLong(0) ?: 0L
                }
                QueryResult.Value(Unit)
            },
            parameters = 0,
            binders = null,
        ).value
        return total
    }

    companion object {
        /**
         * Набор `INSERT OR IGNORE` в порядке зависимостей: `CRStatusReason` → `ChangeRequest`
         * (ссылается на `CRStatusReason`) → `CRCompany`/`CRClient` (ссылаются на `Company`/`Client`
         * базового сида и на `ChangeRequest` выше) → `CRCompanyItem`/`CRClientItem` (ссылаются на
         * `CRCompany`/`CRClient` выше).
         */
        private val SEED_STATEMENTS: List<String> = listOf(
            // CRStatusReason — одна причина отклонения; на неё ссылается ChangeRequest 990313.
            """INSERT OR IGNORE INTO CRStatusReason (ID, SystemPartId, ActionTypeId, Name, GroupName)
    VALUES (990301, 2, 2, 'Неполные данные', 'Причины отклонения')""",

            // ChangeRequest — по одной строке на статус; у 990314 и 990315 заполнен DetailsJson.
            """INSERT OR IGNORE INTO ChangeRequest (ID, CreatedOn, CRType, CRStatus, CREntity, Notes, CRStatusReasonID, DetailsJson)
    VALUES (990311, '20260715100000', 'Insert', 'New', 'Company', 'Новая компания', NULL, NULL),
           (990312, '20260715110000', 'Update', 'RejectTL', 'Client', 'Отклонено ТЛ', NULL, NULL),
           (990313, '20260715120000', 'Update', 'ApproveAdm', 'Company', 'Одобрено админом', 990301, NULL),
           (990314, '20260715130000', 'Delete', 'RejectAdm', 'Company', 'Удаление отклонено', NULL,
            '{"Original":{"name":"Старая Компания","type":{"objectId":990001,"name":"Аптека"}},"Chandes":{}}'),
           (990315, '20260715140000', 'Update', 'Draft', 'Client', 'Черновик', NULL,
            '{"Original":{"firstName":"Иван","lastName":"Черновиков","company":{"objectId":990001,"name":"Дмитров Фарм"}},"Chandes":{}}')""",

            // CRCompany — привязки заявок по компаниям; у 990324 (удаление) `CompanyID = NULL`.
            """INSERT OR IGNORE INTO CRCompany (ID, CompanyID, ChangeRequestID)
    VALUES (990321, 990001, 990311),
           (990323, 990002, 990313),
           (990324, NULL, 990314)""",

            """INSERT OR IGNORE INTO CRClient (ID, ClientID, ChangeRequestID)
    VALUES (990322, 990001, 990312)""",

            // CRCompanyItem — два поля новой компании (990321) и одно одобренное изменение (990323).
            """INSERT OR IGNORE INTO CRCompanyItem (ID, CRCompanyID, DataType, CurrentValue, NewValue, IsApproved)
    VALUES (990331, 990321, 'Name', NULL, 'Дмитров Фарм', 0),
           (990332, 990321, 'Phone', NULL, '+7 495 000-00-00', 0),
           (990335, 990323, 'Name', 'Аптека Здоровье', 'Аптека Здоровье Плюс', 1)""",

            """INSERT OR IGNORE INTO CRClientItem (ID, CRClientID, DataType, CurrentValue, NewValue, IsApproved)
    VALUES (990333, 990322, 'LastName', 'Анохин', 'Анохин-Петров', 0),
           (990334, 990322, 'FirstName', 'Андрей', 'Андрей', 0)""",
        )
    }
}
