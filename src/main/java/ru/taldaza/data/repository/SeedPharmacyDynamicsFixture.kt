package ru.taldaza.data.repository

import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver

/**
 * DEBUG-фикстура: аддитивно вставляет вокруг базового сида набор
 * (BrandCategory/Brand/WorkingBrand/SKU ×3/Activity/PharmacyCardCheckPoint ×1/
 * PharmacyCardCheckPointData ×2) для динамики аптеки. ПРЕД-УСЛОВИЕ: базовый сид
 * (`wbx-debug://seed`) уже на месте — эти строки ссылаются на его `Company`/`ActivityType`.
 * ИДЕМПОТЕНТНА: стабильные `ID` вставляются через `INSERT OR IGNORE`.
 */
class SeedPharmacyDynamicsFixture(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {
    /**
     * Аддитивно сеет набор и возвращает `true`. `IllegalStateException` — если `guardedDriver`
     * не `WriteGuardedSqlDriver`.
     */
    fun seed(): Boolean {
        // Any other driver type fails here with IllegalStateException before any write.
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error("SeedPharmacyDynamicsFixture: guardedDriver is not WriteGuardedSqlDriver (sync-write-scope unavailable)")
        // No base-seed check runs here. The Activity and checkpoint rows still reference Company
        // 990002 and ActivityType 990001 from the base seed.
        val transacter = holder.get()
        driver.scopeActive = true
        try {
            // The default transaction call allows nesting inside an outer transaction.
            transacter.transaction {
                // List order keeps parents first: BrandCategory, then Brand, then the SKU rows,
                // and only then the checkpoint data that points at SKU 990101 and 990102. On a
                // re-run, existing IDs are skipped and their values are left unchanged.
                SEED_STATEMENTS.forEach { driver.execute(identifier = null, sql = it, parameters = 0).value }
            }
        } finally {
            // The finally block resets the scope even when an insert throws.
            driver.scopeActive = false
        }
        // This is always true on return. Errors surface as exceptions.
        return true
    }

    companion object {
        /**
         * Набор `INSERT OR IGNORE` в порядке зависимостей — поверх базового сида:
         * BrandCategory → Brand → WorkingBrand → SKU (FK → Brand) → Activity (FK → Company/
         * ActivityType базового сида) → PharmacyCardCheckPoint (FK → Company/Activity) →
         * PharmacyCardCheckPointData (FK → PharmacyCardCheckPoint/SKU).
         * Для SKU 990103 строки данных чекпоинта нет.
         */
        private val SEED_STATEMENTS: List<String> = listOf(
            """INSERT OR IGNORE INTO BrandCategory (ID, Name) VALUES (990101, 'Категория Динамика')""",
            // Brand — FK → BrandCategory(ID).
            """INSERT OR IGNORE INTO Brand (ID, Name, BrandCategoryID) VALUES (990101, 'Бренд Динамика', 990101)""",
            // WorkingBrand — FK → Brand(ID).
            """INSERT OR IGNORE INTO WorkingBrand (ID, BrandID) VALUES (990101, 990101)""",
            // SKU — FK → Brand(ID).
            """INSERT OR IGNORE INTO SKU (ID, BrandID, Name, Price)
    VALUES (990101, 990101, 'СКЮ Альфа', 100),
           (990102, 990101, 'СКЮ Бета', 101),
           (990103, 990101, 'СКЮ Гамма', 102)""",
            // Activity — завершённый визит; FK → Company(990002), ActivityType(990001) базового сида.
            """INSERT OR IGNORE INTO Activity (ID, CompanyID, ActivityTypeID, StartTime, EndTime, IsCompleted, Notes)
    VALUES (990102, 990002, 990001, '20260710120000', '20260710130000', 1, 'Визит в аптеку')""",
            // PharmacyCardCheckPoint — FK → Company(990002), Activity(990102).
            """INSERT OR IGNORE INTO PharmacyCardCheckPoint
    (ID, Date, SalesMonth, LastModifiedDateTime, LastModifiedBy, Comment, CompanyID, ActivityID)
    VALUES (990101, '20260710120000', '20260710120000', '20260710120000', NULL, NULL, 990002, 990102)""",
            // PharmacyCardCheckPointData — FK → PharmacyCardCheckPoint(990101), SKU(990101)/(990102).
            """INSERT OR IGNORE INTO PharmacyCardCheckPointData
    (ID, PharmacyCardCheckPointID, SKU_ID, IsShowCase, ShowCaseValue, IsInStock, StockValue,
     SalesValue, IsRecommendedPriceRange, IsAction)
    VALUES (990111, 990101, 990101, 0, 5, 0, NULL, NULL, 0, 0),
           (990112, 990101, 990102, 0, NULL, 0, NULL, NULL, 0, 0)""",
        )
    }
}
