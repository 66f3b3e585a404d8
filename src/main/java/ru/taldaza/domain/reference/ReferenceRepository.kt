package ru.taldaza.domain.reference

import kotlinx.coroutines.flow.Flow

/**
 * observeOptions keeps emitting as options change; loadOptions reads them once.
 */
interface ReferenceRepository {
    /** Live options for `table`. */
    fun observeOptions(table: ReferenceTable): Flow<List<ReferenceOption>>

    /** One-shot snapshot of the options for `table`. */
    suspend fun loadOptions(table: ReferenceTable): List<ReferenceOption>
}
