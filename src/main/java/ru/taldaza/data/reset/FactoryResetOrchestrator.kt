package ru.taldaza.data.reset

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.domain.DatabaseFileProvider
import ru.taldaza.domain.SessionStore
import ru.taldaza.domain.UserPreferencesStore
import ru.taldaza.domain.filter.FilterValueStore

/**
 * Factory reset: wipes the stored credentials, closes and deletes the local database,
 * then clears the session, user preferences and filter values.
 *
 * Safe to call from any context — the work hops to [Dispatchers.IO] internally.
 */
@Singleton
open class FactoryResetOrchestrator @Inject constructor(
    private val sessionStore: SessionStore,
    private val userPreferencesStore: UserPreferencesStore,
    private val filterValueStore: FilterValueStore,
    private val databaseFileProvider: DatabaseFileProvider,
    private val databaseHolder: WhiteboxDatabaseHolder,
    private val secureCredentialStore: SecureCredentialStore,
) {
    /**
     * Steps run strictly in this order; if one throws, the later ones are skipped and the
     * exception reaches the caller.
     */
    open suspend fun run(): Unit = withContext(Dispatchers.IO) {
        secureCredentialStore.wipeAll()
        // Closed before the file is deleted so no open connection remains on the removed file.
        databaseHolder.closeForReset()
        databaseFileProvider.deleteIfExists()
        sessionStore.clearSession()
        userPreferencesStore.reset()
        filterValueStore.reset()
    }
}
