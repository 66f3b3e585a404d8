/*
 * Converts one row of the SelectInRange query into a domain Activity, copying each column into the
 * field of the same name.
 */
package ru.taldaza.data.repository.mapper

import ru.taldaza.data.SelectInRange
import ru.taldaza.domain.entity.Activity

/**
 * Nullable Long flags become nullable Booleans: null stays null, 0 becomes false and any other
 * value, such as 2, becomes true.
 */
fun SelectInRange.toDomain() = Activity(
    id = ID,
    startTime = StartTime,
    endTime = EndTime,
    activityTypeID = ActivityTypeID,
    activityTypeServerEntityID = ActivityTypeServerEntityID,
    companyID = CompanyID,
    companyName = CompanyName,
    companyIsDeleted = CompanyIsDeleted?.let { it != 0L },
    activityTypeName = ActivityTypeName,
    clientFullName = ClientFullName,
    isCompleted = IsCompleted?.let { it != 0L },
    isActive = IsActive?.let { it != 0L },
    actualStartTime = ActualStartTime,
    activityCancellationReasonID = ActivityCancellationReasonID,
    isOwn = IsOwn?.let { it != 0L },
)
