package ru.taldaza.data.sync

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.core.security.SyncIdentityStore
import ru.taldaza.data.database.SqlDelightDatabaseOpener
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.database.WriteGuardedSqlDriver

/**
 * [SyncIdentityStore] backed by the SQLDelight database. [currentIdentity] reads `UniqueUserName`
 * through [SyncStateStore.read] (mapping a missing value to `""`); [claimIdentity] and [releaseIdentity]
 * write it through [SyncStateStore] inside a transaction on the database held by [holder], with the
 * guarded driver's write scope active.
 */
@Singleton
public class SqlDelightSyncIdentityStore @Inject constructor(
    private val opener: SqlDelightDatabaseOpener,
    private val holder: WhiteboxDatabaseHolder,
) : SyncIdentityStore {

    override fun currentIdentity(): String {
        // Read-only: no transaction is needed.
        val store = SyncStateStore(opener.guardedDriver)
        // A missing row and a null name both read as "".
        return store.read()?.uniqueUserName ?: ""
    }

    override fun claimIdentity(pdaKey: String): Boolean {
        // This fails fast unless the driver is write-guarded, since the write scope must be
        // switched on for the claim.
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error("SqlDelightSyncIdentityStore: guardedDriver is not WriteGuardedSqlDriver")
        val transacter = holder.get()
        val store = SyncStateStore(driver)
        // The scope is reset in finally, so a failed claim never leaves writes enabled.
        driver.scopeActive = true
        return try {
            transacter.transactionWithResult {
                store.claimIdentity(pdaKey)
            }
        } finally {
            driver.scopeActive = false
        }
    }

    override fun releaseIdentity(pdaKey: String) {
        val driver = opener.guardedDriver as? WriteGuardedSqlDriver
            ?: error("SqlDelightSyncIdentityStore: guardedDriver is not WriteGuardedSqlDriver")
        driver.scopeActive = true
        try {
            holder.get().transaction { SyncStateStore(driver).releaseIdentity(pdaKey) }
        } finally {
            driver.scopeActive = false
        }
    }
}
