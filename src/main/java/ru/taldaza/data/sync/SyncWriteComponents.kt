package ru.taldaza.data.sync

import ru.taldaza.sync.engine.SyncApplyTransaction
import ru.taldaza.sync.engine.SyncCommitStore
import ru.taldaza.sync.engine.SyncRecordLookup
import ru.taldaza.sync.engine.SyncStatusWriteBack
import ru.taldaza.sync.registry.RecordImporterRegistry
import ru.taldaza.sync.registry.ServerCommandExecuting
import ru.taldaza.sync.registry.ServerRequestSettingsPort
import ru.taldaza.sync.registry.ServerRequestSqlPort
import ru.taldaza.sync.registry.ServerRequestStore
import ru.taldaza.sync.registry.SyncRecordScanning
import ru.taldaza.sync.resolve.SyncApplyResolver

/** Набор компонентов, нужных для записи sync-данных в локальную БД. */
class SyncWriteComponents(
    val applyTransaction: SyncApplyTransaction,
    val commitStore: SyncCommitStore,
    val recordLookup: SyncRecordLookup,
    val statusWriteBack: SyncStatusWriteBack,
    val registry: RecordImporterRegistry,
    val resolverFactory: suspend () -> SyncApplyResolver,
    val scanning: SyncRecordScanning,
    val serverCommandExecuting: ServerCommandExecuting,
    val serverRequestSqlPort: ServerRequestSqlPort,
    val serverRequestSettingsPort: ServerRequestSettingsPort,
    val serverRequestStore: ServerRequestStore,
    val frameworkMetaTables: Set<String>,
)
