package ru.taldaza.data.repository

/**
 * Reads the UniqueId of an activity.
 */
public interface ActivityUniqueIdReading {
    /**
     * operator invoke lets callers write reader(id). The result is null for a missing activity
     * or a row without a UniqueId.
     */
    public suspend operator fun invoke(activityId: Long): String?
}
