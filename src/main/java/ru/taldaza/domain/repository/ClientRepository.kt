package ru.taldaza.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.Client

/**
 * Use the Flow to keep watching. loadAll gives one snapshot of the same clients.
 */
interface ClientRepository {

    /** Реактивный список клиентов активностей, уже смапленный в чистые сущности. */
    fun observeAll(): Flow<List<Client>>

    /** Разовая (не реактивная) выборка клиентов активностей. */
    suspend fun loadAll(): List<Client>

}
