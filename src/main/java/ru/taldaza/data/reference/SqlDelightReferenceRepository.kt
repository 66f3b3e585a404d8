/*
 * Serves lookup lists of id and name pairs from the SQLDelight database, with one generated query
 * per ReferenceTable value. Callers get either a one-off snapshot from loadOptions or a live
 * stream from observeOptions. Both paths pass the private option function as the row mapper and
 * run their queries on Dispatchers.IO. The class holds only the injected database and keeps no
 * state between calls.
 */
package ru.taldaza.data.reference

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.domain.reference.ReferenceOption
import ru.taldaza.domain.reference.ReferenceRepository
import ru.taldaza.domain.reference.ReferenceTable

@Singleton
class SqlDelightReferenceRepository @Inject constructor(
    private val database: WhiteboxDatabase,
) : ReferenceRepository {
    /**
     * Switches to Dispatchers.IO because executeAsList runs the query on the calling thread. The
     * result is a snapshot taken at call time, or an empty list if the table has no rows.
     */
    override suspend fun loadOptions(table: ReferenceTable): List<ReferenceOption> = withContext(Dispatchers.IO) {
        // The when is exhaustive over the enum, so adding a ReferenceTable value stops compilation
        // until a branch exists here and in observeOptions.
        when (table) {
            ReferenceTable.REGION -> database.referenceQueries.selectAllRegions(::option).executeAsList()
            ReferenceTable.CLIENT_TYPE -> database.referenceQueries.selectAllClientTypes(::option).executeAsList()
            ReferenceTable.CLIENT_SPECIALIZATION -> database.referenceQueries.selectAllClientSpecializations(::option).executeAsList()
            ReferenceTable.CLIENT_POTENTIAL_CATEGORY -> database.referenceQueries.selectAllClientPotentialCategories(::option).executeAsList()
            ReferenceTable.COMPANY_TYPE -> database.referenceQueries.selectAllCompanyTypes(::option).executeAsList()
            ReferenceTable.COMPANY_SUB_TYPE -> database.referenceQueries.selectAllCompanySubTypes(::option).executeAsList()
        }
    }

    /**
     * Building the Flow runs no query; the query runs once collection starts. asFlow re-emits
     * whenever the queried table changes, and mapToList runs each re-query on Dispatchers.IO.
     */
    override fun observeOptions(table: ReferenceTable): Flow<List<ReferenceOption>> =
        when (table) {
            ReferenceTable.REGION ->
                database.referenceQueries.selectAllRegions(::option).asFlow().mapToList(Dispatchers.IO)
            ReferenceTable.CLIENT_TYPE ->
                database.referenceQueries.selectAllClientTypes(::option).asFlow().mapToList(Dispatchers.IO)
            ReferenceTable.CLIENT_SPECIALIZATION ->
                database.referenceQueries.selectAllClientSpecializations(::option).asFlow().mapToList(Dispatchers.IO)
            ReferenceTable.CLIENT_POTENTIAL_CATEGORY ->
                database.referenceQueries.selectAllClientPotentialCategories(::option).asFlow().mapToList(Dispatchers.IO)
            ReferenceTable.COMPANY_TYPE ->
                database.referenceQueries.selectAllCompanyTypes(::option).asFlow().mapToList(Dispatchers.IO)
            ReferenceTable.COMPANY_SUB_TYPE ->
                database.referenceQueries.selectAllCompanySubTypes(::option).asFlow().mapToList(Dispatchers.IO)
        }.map { it }

    /**
     * Adapts a row's id and name columns into the domain type, and serves as the mapper for every
     * query above.
     */
    private fun option(id: Long, name: String): ReferenceOption = ReferenceOption(id, name)
}
