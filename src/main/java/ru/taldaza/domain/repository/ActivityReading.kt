package ru.taldaza.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.Activity

/**
 * Bounds are strings. The end is excluded, so adjacent ranges sharing a boundary never return the
 * same activity twice.
 */
interface ActivityReading {
    /** Реактивный ряд активностей с началом в полуинтервале [startIncl; endExcl). */
    fun observeRange(startIncl: String, endExcl: String): Flow<List<Activity>>

    /**
     * Разовая (не реактивная) выборка активностей компании за день
     * между [dayStart] и [dayEnd].
     */
    suspend fun loadCompanyDayActivities(
        companyId: Long,
        dayStart: String,
        dayEnd: String,
    ): List<Activity>

}
