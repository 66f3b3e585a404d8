/*
 * Forwards each call to the wrapped client only while the guard allows sync for the store's
 * current active flag. The flag is read on every call rather than once at construction, so
 * entering or leaving support mode takes effect without rebuilding the wrapper. While sync is
 * blocked, both sync calls return a fixed Success outcome, progress is an empty flow and lastSync
 * is null.
 */
package ru.taldaza.data.support

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import ru.taldaza.domain.SyncClient
import ru.taldaza.domain.SyncOutcome
import ru.taldaza.domain.SyncProgress
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot
import ru.taldaza.domain.support.SupportModeStore
import ru.taldaza.domain.support.SupportModeSyncGuard

/**
 * [SyncClient]-враппер, который отключает синхронизацию, когда приложение работает
 * в режиме поддержки (решение — за [SupportModeSyncGuard]), возвращая
 * инертный `SyncResultKind.Success`-исход без обращения к обёрнутому клиенту.
 */
public class SupportModeSyncKillSwitch(
    private val wrapped: SyncClient,
    private val modeStore: SupportModeStore
) : SyncClient {

    override suspend fun synchronize(): SyncOutcome =
        if (SupportModeSyncGuard.shouldRunSync(modeStore.isActive())) {
            wrapped.synchronize()
        } else {
            INERT_OUTCOME
        }

    override suspend fun synchronizeInBackground(): SyncOutcome =
        if (SupportModeSyncGuard.shouldRunSync(modeStore.isActive())) {
            wrapped.synchronizeInBackground()
        } else {
            INERT_OUTCOME
        }

    /**
     * The getter checks the flag on each access. A flow already taken from the wrapped client
     * keeps emitting after support mode turns on.
     */
    override val progress: Flow<SyncProgress> get() =
        if (SupportModeSyncGuard.shouldRunSync(modeStore.isActive())) {
            wrapped.progress
        } else {
            emptyFlow()
        }

    override suspend fun lastSync(): SyncSnapshot? =
        if (SupportModeSyncGuard.shouldRunSync(modeStore.isActive())) {
            wrapped.lastSync()
        } else {
            null
        }

    public companion object {
        /**
         * A single shared instance whose four numeric fields are all zero.
         */
        public val INERT_OUTCOME: SyncOutcome = SyncOutcome(SyncResultKind.Success, 0, 0, 0, 0)
    }
}
