/*
 * Looks up the unique identifier string of one activity by its numeric ID on the IO dispatcher. It
 * returns null when no row matches.
 */
package ru.taldaza.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.taldaza.data.WhiteboxDatabase

@Singleton
class SqlDelightActivityUniqueIdReading @Inject constructor(
    private val database: WhiteboxDatabase,
) : ActivityUniqueIdReading {

    override suspend fun invoke(activityId: Long): String? = withContext(Dispatchers.IO) {
        database.activityQueries.selectUniqueId(activityId).executeAsOneOrNull()?.UniqueId
    }
}
