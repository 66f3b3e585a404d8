package ru.taldaza.data.repository

/**
 * Reads the UniqueId of an activity.
 */
public interface ActivityUniqueIdReading {
    /**
     * operator invoke lets callers write reader(id). The result is non-null, so there is no null
     * result for a missing activity.
     */
    public suspend operator fun invoke(activityId: Long): String
}
