/*
 * Loads every activity subtype row on the IO dispatcher and maps each one into a domain option.
 */
package ru.taldaza.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.taldaza.data.SelectAllActivitySubTypes
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.domain.entity.ActivitySubTypeOption
import ru.taldaza.domain.repository.ActivitySubTypeReading

@Singleton
class SqlDelightActivitySubTypeRepository @Inject constructor(
    private val database: WhiteboxDatabase,
) : ActivitySubTypeReading {

    override suspend fun loadSubTypes(): List<ActivitySubTypeOption> = withContext(Dispatchers.IO) {
        database.activityQueries.selectAllActivitySubTypes()
            .executeAsList()
            .map { it.toOption() }
    }

    /**
     * A null Name becomes an empty string and a null ActivityTypeID becomes 0, so these option
     * fields never hold null.
     */
    private fun SelectAllActivitySubTypes.toOption() = ActivitySubTypeOption(
        id = ID,
        name = Name ?: "",
        activityTypeID = ActivityTypeID ?: 0L,
    )
}
