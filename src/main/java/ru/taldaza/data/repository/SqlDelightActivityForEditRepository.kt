/*
 * Reads the data needed to edit an activity from the SQLDelight database, running each query on
 * the IO dispatcher. load turns the selectForEdit row into a domain edit model through a private
 * extension. The other two methods return a visit count and an optional company location.
 */
package ru.taldaza.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ru.taldaza.data.SelectForEdit
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.domain.activity.GeoPoint
import ru.taldaza.domain.entity.ActivityEditModel
import ru.taldaza.domain.repository.ActivityForEditReading

@Singleton
class SqlDelightActivityForEditRepository @Inject constructor(
    private val database: WhiteboxDatabase,
) : ActivityForEditReading {

    override suspend fun load(id: Long): ActivityEditModel? = withContext(Dispatchers.IO) {
        database.activityQueries.selectForEdit(id).executeAsOneOrNull()?.toEditModel()
    }

    /**
     * The query receives excludingID, and executeAsOne expects exactly one row, which a count
     * query yields. The Long count is narrowed to Int.
     */
    override suspend fun inProgressVisitCount(excludingID: Long): Int = withContext(Dispatchers.IO) {
        database.activityQueries.inProgressVisitCount(excludingID).executeAsOne().toInt()
    }

    override suspend fun companyLocation(companyID: Long): GeoPoint? = withContext(Dispatchers.IO) {
        database.activityQueries.companyLocation(companyID).executeAsOneOrNull()?.let { loc ->
            val lat = loc.Latitude ?: return@withContext null
            val lng = loc.Longitude ?: return@withContext null
            GeoPoint(latitude = lat, longitude = lng)
        }
    }

    private fun SelectForEdit.toEditModel(): ActivityEditModel = ActivityEditModel(
        id = ID,
        activityTypeID = ActivityTypeID,
        startTime = StartTime,
        endTime = EndTime,
        companyID = CompanyID,
        notes = Notes,
        isCompleted = (IsCompleted ?: 0L) != 0L,
        linkedClientID = LinkedClientID,
        isActive = (IsActive ?: 0L) != 0L,
        actualStartTime = ActualStartTime,
        cancellationReasonID = ActivityCancellationReasonID,
        activitySubTypeID = ActivitySubTypeID,
        actualEndTime = ActualEndTime,
        latitude = Latitude,
        longitude = Longitude,
        agreementNotes = AgreementNotes,
        isDoubleVisit = (IsDoubleVisit ?: 0L) != 0L,
        isControlVisit = (IsControlVisit ?: 0L) != 0L,
        doubleVisitEmployee = DoubleVisitEmployee,
    )
}
