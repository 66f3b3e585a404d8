/*
 * Serves the list of activity cancellation reasons by running the generated
 * selectAllCancellationReasons query on the IO dispatcher and turning each generated row into a
 * domain option. The repository is one injected instance and only reads from the database.
 */
package ru.taldaza.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.taldaza.data.SelectAllCancellationReasons
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.domain.entity.ActivityCancellationReasonOption
import ru.taldaza.domain.repository.ActivityCancellationReasonReading

@Singleton
class SqlDelightActivityCancellationReasonRepository @Inject constructor(
    private val database: WhiteboxDatabase,
) : ActivityCancellationReasonReading {

    /**
     * Reads all cancellation reasons on the IO dispatcher.
     */
    override suspend fun loadReasons(): List<ActivityCancellationReasonOption> =
        withContext(Dispatchers.IO) {
            database.activityQueries.selectAllCancellationReasons()
                .executeAsList()
                .map { it.toOption() }
        }

    /**
     * A null Name becomes an empty string, so callers never get a null label, while ID is passed
     * through unchanged.
     */
    private fun SelectAllCancellationReasons.toOption(): ActivityCancellationReasonOption =
        ActivityCancellationReasonOption(
            id = ID,
            name = Name.orEmpty(),
        )
}
