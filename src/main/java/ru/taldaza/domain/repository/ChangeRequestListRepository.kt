package ru.taldaza.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.changerequest.ChangeRequestDetails
import ru.taldaza.domain.changerequest.ChangeRequestListItem

/**
 * Each read comes twice: a Flow for screens tracking changes, and a suspend call for a one-time
 * snapshot.
 */
interface ChangeRequestListRepository {
    /** Реактивный список заявок на изменение. */
    fun observeAll(): Flow<List<ChangeRequestListItem>>

    /** Разовая выборка списка заявок. */
    suspend fun loadAll(): List<ChangeRequestListItem>

    /** Реактивное состояние одной заявки (null, если id неизвестен). */
    fun observeDetail(id: Long): Flow<ChangeRequestDetails?>

    /** Разовое состояние одной заявки (null, если id неизвестен). */
    suspend fun loadDetail(id: Long): ChangeRequestDetails?
}
