package ru.taldaza.data.database

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Scoped broadening of the write surface on the shared DB during a sync apply.
 *
 * While [run] executes its body under [mutex], the [driver]'s sync allowlist is added on top of
 * its base allowlist; outside of that scope only the base allowlist applies.
 */
class SyncWriteSession(
    private val driver: WriteGuardedSqlDriver,
    private val mutex: Mutex,
) {
    /**
     * Non-reentrant: calling run again from inside body suspends forever on the same mutex. The
     * mutex keeps overlapping sessions from clearing each other's flag mid-apply.
     */
    suspend fun <T> run(body: suspend () -> T): T =
        mutex.withLock {
            driver.scopeActive = true
            try {
                body()
            } finally {
                // Always restore, even if `body` throws or the coroutine is cancelled mid-apply —
                // a lingering `scopeActive = true` would keep weakening the write-guard
                // for any subsequent normal write.
                driver.scopeActive = false
            }
        }
}
