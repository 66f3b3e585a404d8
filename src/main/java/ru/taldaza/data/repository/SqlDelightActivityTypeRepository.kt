/*
 * Loads every activity type row on the IO dispatcher and maps each one into a domain option.
 */
package ru.taldaza.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.taldaza.data.SelectAllActivityTypes
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.domain.entity.ActivityTypeOption
import ru.taldaza.domain.repository.ActivityTypeReading

@Singleton
class SqlDelightActivityTypeRepository @Inject constructor(
    private val database: WhiteboxDatabase,
) : ActivityTypeReading {

    override suspend fun loadActivityTypes(): List<ActivityTypeOption> = withContext(Dispatchers.IO) {
        database.activityQueries.selectAllActivityTypes()
            .executeAsList()
            .map { it.toOption() }
    }

    /**
     * A null Name becomes an empty string, while ServerEntityID is passed through unchanged.
     */
    private fun SelectAllActivityTypes.toOption() = ActivityTypeOption(
        id = ID,
        name = Name ?: "",
        serverEntityID = ServerEntityID,
    )
}
