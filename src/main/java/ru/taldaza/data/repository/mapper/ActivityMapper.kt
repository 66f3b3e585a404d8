package ru.taldaza.data.repository.mapper

import ru.taldaza.data.SelectInRange
import ru.taldaza.domain.entity.Activity

/**
 * Stored Long flags become nullable Booleans: null stays null, zero is false, any other value is
 * true.
 */
fun SelectInRange.toDomain() = Activity(
    id = ID,
    startTime = startTime,
    endTime = endTime,
    activityTypeID = activityTypeID,
    activityTypeServerEntityID = activityTypeServerEntityID,
    companyID = companyID,
    companyName = companyName,
    companyIsDeleted = companyIsDeleted?.let { it != 0L },
    activityTypeName = activityTypeName,
    clientFullName = clientFullName,
    isCompleted = isCompleted?.let { it != 0L },
    isActive = isActive?.let { it != 0L },
    actualStartTime = actualStartTime,
    activityCancellationReasonID = activityCancellationReasonID,
    isOwn = isOwn?.let { it != 0L },
)
