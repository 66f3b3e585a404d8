/*
 * Reports SQLDelight schema version 1 while creating and migrating nothing, so a driver built with
 * it gets no tables from SQLDelight itself.
 */
package ru.taldaza.data.database

import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

/**
 * Пустая схема SQLDelight версии 1: `create`/`migrate` ничего не делают.
 */
object EmptyWhiteboxSchema : SqlSchema<QueryResult.Value<Unit>> {

    override val version: Long = 1

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> = QueryResult.Value(Unit)

    /**
     * Ignores both versions and any AfterVersion callbacks passed in.
     */
    override fun migrate(
        driver: SqlDriver,
        oldVersion: Long,
        newVersion: Long,
        vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> = QueryResult.Value(Unit)
}
