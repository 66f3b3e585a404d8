/*
 * Assembles the sync write components for one metadata store, all sharing the guarded driver from
 * the opener and the transacter from the holder. make first lists the baseline domain tables from
 * sqlite_master, then registers one importer per table: a no-op reference importer for
 * client-owned tables and a generic mutable importer for the rest. Most helpers are created once
 * per make call. The resolver comes from a suspend lambda, so its local id seed is computed each
 * time that lambda runs. Framework meta tables are left out of the domain and are also passed into
 * the result.
 */
package ru.taldaza.data.sync

import app.cash.sqldelight.db.QueryResult
import javax.inject.Inject
import javax.inject.Singleton
import ru.taldaza.data.database.ColumnClassification
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver
import ru.taldaza.sync.generated.SyncEntityKind
import ru.taldaza.sync.registry.ClientOwnedTables
import ru.taldaza.sync.registry.GenericRecordImporter
import ru.taldaza.sync.registry.NoOpImporter
import ru.taldaza.sync.registry.RecordImporterRegistry
import ru.taldaza.sync.resolve.LocalIdGenerator
import ru.taldaza.sync.resolve.ServerIdMap
import ru.taldaza.sync.resolve.SyncApplyResolver

/**
 * Строит [SyncWriteComponents] для конкретного [SyncMetadataStore].
 *
 * Из [opener] берётся write-guarded драйвер, из [holder] — database `Transacter`. Домен читается
 * как фактический набор baseline-таблиц (из `sqlite_master` минус мета-таблицы [FRAMEWORK_META_TABLES]).
 */
@Singleton
class SyncComponentsFactory @Inject constructor(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) {
    /**
     * Each call builds a fresh set of components with nothing cached between calls, so two calls
     * share only the driver and the transacter.
     */
    fun make(metadata: SyncMetadataStore): SyncWriteComponents {
        val transacter = holder.get()
        // Все компоненты записи работают только через [WriteGuardedSqlDriver] из opener'а;
        // если его нет, sync-write scope недоступен и фабрика падает.
        val guardedDriver = opener.guardedDriver
            // The as? cast yields null for any other driver type, and the elvis branch then throws
            // IllegalStateException, so make fails before any table is read.
            as? WriteGuardedSqlDriver
            ?: error("SyncComponentsFactory: guardedDriver is not WriteGuardedSqlDriver (sync-write-scope unavailable)")
        // The table list is read once here, so a table created after this call gets no importer in
        // this registry.
        val schemaNames = baselineDomainTables()
        val recordImporterRegistry = RecordImporterRegistry().apply {
            for (tableName in schemaNames) {
                if (tableName in ClientOwnedTables) {
                    register(NoOpImporter(tableName, SyncEntityKind.REFERENCE))
                } else {
                    register(GenericRecordImporter(tableName, SyncEntityKind.MUTABLE))
                }
            }
        }
        val classification = ColumnClassification(guardedDriver)
        val recordWriter = RecordWriter(guardedDriver, classification)
        val stateStore = SyncStateStore(guardedDriver, metadata)
        val syncIdLookup = GuardedSyncIdLookup(guardedDriver)
        val foreignKeyProvider = GuardedForeignKeyProvider(guardedDriver)
        // Unlike the lookup and foreign key providers, local id persistence also takes the
        // transacter.
        val localIdPersistence = GuardedLocalIdPersistence(transacter, guardedDriver)
        // The lambda does not run here. Each invocation builds a new resolver with an empty
        // ServerIdMap and reseeds the generator from the MAX(id) at that moment.
        val resolverFactory: suspend () -> SyncApplyResolver = {
            // LocalIdGenerator засевается локальным MAX(id) baseline-таблиц; мета-таблицы исключены.
            SyncApplyResolver(
                LocalIdGenerator(
                    LocalIdSeed.computeMaxId(guardedDriver, FRAMEWORK_META_TABLES),
                    localIdPersistence,
                ),
                ServerIdMap(),
                syncIdLookup,
                foreignKeyProvider,
            )
        }
        val recordScanning = SqlDelightSyncRecordScanning(guardedDriver)
        val serverCommandExecuting = SqlDelightServerCommandExecuting(transacter, guardedDriver)
        // Один шлюз обслуживает и SQL-порт, и настройки, и хранилище серверных запросов.
        val serverRequestGateway = SqlDelightServerRequestGateway(transacter, guardedDriver)
        return SyncWriteComponents(
            GuardedSyncApplyTransaction(transacter, guardedDriver, recordWriter),
            GuardedSyncCommitStore(transacter, guardedDriver, stateStore),
            GuardedSyncRecordLookup(guardedDriver),
            SqlDelightSyncStatusWriteBack(guardedDriver),
            recordImporterRegistry,
            resolverFactory,
            recordScanning,
            serverCommandExecuting,
            serverRequestGateway,
            serverRequestGateway,
            serverRequestGateway,
            FRAMEWORK_META_TABLES,
        )
    }

    /**
     * Baseline-таблицы домена: `sqlite_master` минус служебные таблицы SQLite
     * и мета-таблицы фреймворка.
     */
    private fun baselineDomainTables(): List<String> {
        val guardedDriver = opener.guardedDriver
        // The mapper adds each row's name to the list being built, and .value takes the query
        // result.
        val all = buildList {
            guardedDriver.executeQuery(
                identifier = null,
                sql = "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'",
                mapper = { cursor ->
                    while (cursor.next().value) {
                        // A null name is skipped rather than added.
                        cursor.getString(0)?.let { add(it) }
                    }
                    QueryResult.Value(Unit)
                },
                parameters = 0,
            ).value
        }
        // Example: tables A, __wb_schema_meta and B give [A, B], in the order sqlite_master
        // returns them.
        return all.filter { it !in FRAMEWORK_META_TABLES }
    }

    private companion object {
        /**
         * Мета-таблицы фреймворка; не считаются таблицами домена.
         */
        val FRAMEWORK_META_TABLES = setOf("__wb_schema_meta", "__wb_migration_log")
    }
}
