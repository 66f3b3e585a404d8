/*
 * Writes one ActivityAuxLocation row per append call and returns the ID it assigned. The database,
 * driver and clock arrive through the main constructor or are built by the injected one. The new
 * ID is derived from LocalIdSeed inside the same transaction as the INSERT, and the client stamp
 * is taken just before that transaction opens.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.db.SqlDriver
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.sync.LocalIdSeed
import ru.taldaza.domain.entity.ActivityAuxLocationDraft
import ru.taldaza.domain.usecase.ActivityAuxLocationWriting

/**
 * SQLDelight-репозиторий вспомогательных геоточек: запись строк `ActivityAuxLocation` для
 * [ActivityAuxLocationWriting]. Основной конструктор принимает базу, драйвер и часы явно;
 * `@Inject`-конструктор берёт их из opener + holder и использует `SystemActivityClock`.
 *
 * `append` — ОДНА транзакция: `LocalIdSeed.nextSeed` + INSERT с `IsNew = 1` и `ClientStamp`
 * из `ActivityClock.initialClientStamp()`.
 */
@Singleton
class SqlDelightActivityAuxLocationRepository(
    private val database: WhiteboxDatabase,
    private val driver: SqlDriver,
    private val clock: ActivityClock,
) : ActivityAuxLocationWriting {

    /**
     * This path writes through opener.guardedDriver, the same driver LocalIdSeed.nextSeed reads
     * from in append.
     */
    @Inject
    constructor(
        opener: SqlDelightDatabaseOpener,
        holder: WhiteboxDatabaseHolder,
    ) : this(holder.get(), opener.guardedDriver, SystemActivityClock())

    override suspend fun append(draft: ActivityAuxLocationDraft): Long {
        val clientStamp = clock.initialClientStamp()
        return database.transactionWithResult {
            // The seed read and the INSERT share one transaction, so the ID and the row are
            // committed together; for example, a seed of 41 gives the row ID 42.
            val newId = LocalIdSeed.nextSeed(driver) + 1L
            driver.execute(
                identifier = null,
                sql =
                    """
                    INSERT INTO "ActivityAuxLocation"
                        ("ID", "LocationKind", "Latitude", "Longitude", "Accuracy", "Speed",
                         "LocationTime", "ActivityID",
                         "ClientStamp", "IsNew", "IsModified", "IsDeleted",
                         "IsDeletedByOtherSide", "IsChangeable", "ServerID", "ServerEntityID", "ServerStamp")
                    VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, 1, 0, 0, 0, 1, NULL, NULL, NULL)
                    """.trimIndent(),
                parameters = 9,
            ) {
                // Binder indexes are zero-based and follow the nine placeholders in column order;
                // the flag and server columns are SQL literals, which keeps parameters at 9.
                bindLong(0, newId)
                // The kind is stored as its raw value widened to Long.
                bindLong(1, draft.kind.raw.toLong())
                bindDouble(2, draft.latitude)
                bindDouble(3, draft.longitude)
                bindDouble(4, draft.accuracy)
                bindDouble(5, draft.speed)
                bindString(6, draft.locationTime)
                bindLong(7, draft.activityID)
                bindLong(8, clientStamp)
            }.value
            // The transaction yields the ID that was just bound, and append returns it to the
            // caller.
            newId
        }
    }
}
