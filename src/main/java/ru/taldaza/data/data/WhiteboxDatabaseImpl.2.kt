package ru.taldaza.data.data

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import ru.taldaza.data.WhiteboxDatabase
import kotlin.reflect.KClass

/**
 * These extensions on the WhiteboxDatabase class object route schema and construction to
 * WhiteboxDatabaseImpl.
 */
internal val KClass<WhiteboxDatabase>.schema: SqlSchema<QueryResult.Value<Unit>>
    get() = WhiteboxDatabaseImpl.Schema

internal fun KClass<WhiteboxDatabase>.newInstance(driver: SqlDriver): WhiteboxDatabase = WhiteboxDatabaseImpl(driver)
