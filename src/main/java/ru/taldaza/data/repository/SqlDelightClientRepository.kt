package ru.taldaza.data.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.data.repository.mapper.toDomain
import ru.taldaza.domain.entity.Client
import ru.taldaza.domain.repository.ClientPlanningAvailabilityReading
import ru.taldaza.domain.repository.ClientRepository

/**
 * SQLDelight-backed [ClientRepository] and [ClientPlanningAvailabilityReading].
 */
@Singleton
class SqlDelightClientRepository internal constructor(
    private val database: WhiteboxDatabase,
) : ClientRepository, ClientPlanningAvailabilityReading {
    /**
     * Resolves the database from the holder once, at construction, and keeps it for the life of
     * this singleton.
     */
    @Inject
    constructor(holder: WhiteboxDatabaseHolder) : this(holder.get())

    /**
     * Each notification re-runs selectListItems on Dispatchers.IO; the row-to-domain mapping then
     * runs in the collector's context, and nothing is emitted until the flow is collected.
     */
    override fun observeAll(): Flow<List<Client>> =
        database.clientListQueries.selectListItems()
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { rows -> rows.map { it.toDomain() } }

    // One-shot read of the same client list that observeAll streams.
    override suspend fun loadAll(): List<Client> =
        withContext(Dispatchers.IO) {
            database.clientListQueries.selectListItems()
                .executeAsList()
                .map { it.toDomain() }
        }

    override suspend fun loadUnavailableForActivityClientIDs(): Set<Long> =
        withContext(Dispatchers.IO) {
            // Null IDs are dropped and duplicates collapse in the set, so two unavailable rows for
            // client 7 give {7}.
            database.planningAvailabilityQueries.selectUnavailableClientIds()
                .executeAsList()
                .filterNotNull()
                .toSet()
        }

}
