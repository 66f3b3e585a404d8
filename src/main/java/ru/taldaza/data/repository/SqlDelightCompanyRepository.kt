/*
 * Reads companies and unavailable company IDs from the SQLDelight database, running each query on
 * the IO dispatcher and mapping rows to domain Company objects.
 */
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
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.repository.CompanyPlanningAvailabilityReading
import ru.taldaza.domain.repository.CompanyRepository

@Singleton
class SqlDelightCompanyRepository(
    private val database: WhiteboxDatabase,
) : CompanyRepository, CompanyPlanningAvailabilityReading {

    /**
     * Injectable constructor that takes the database from the holder once, so every query in this
     * instance uses that same database.
     */
    @Inject
    constructor(holder: WhiteboxDatabaseHolder) : this(holder.get())

    /**
     * Re-runs the list query whenever its tables change and emits a freshly mapped list each time.
     */
    override fun observeAll(): Flow<List<Company>> =
        database.companyListQueries.selectListItems()
            .asFlow()
            .mapToList(Dispatchers.IO)
            .map { rows -> rows.map { it.toDomain() } }

    /**
     * One-shot read over the same query that observeAll uses.
     */
    override suspend fun loadAll(): List<Company> =
        withContext(Dispatchers.IO) {
            database.companyListQueries.selectListItems()
                .executeAsList()
                .map { it.toDomain() }
        }

    override suspend fun loadUnavailableForActivityCompanyIDs(): Set<Long> =
        withContext(Dispatchers.IO) {
            // Null IDs are dropped and duplicates collapse in the set, so each company ID appears
            // at most once.
            database.planningAvailabilityQueries.selectUnavailableCompanyIds()
                .executeAsList()
                .mapNotNull { it }
                .toSet()
        }
}
