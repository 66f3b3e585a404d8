package ru.taldaza.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.Company

/** Реадер списка компаний активностей: реактивный поток и разовая выборка. */
interface CompanyRepository {
    /**
     * Use the Flow to keep watching. loadAll gives one snapshot of the same companies.
     */
    fun observeAll(): Flow<List<Company>>
    suspend fun loadAll(): List<Company>
}
