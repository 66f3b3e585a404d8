package ru.taldaza.domain.repository

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.entity.ContactDetail
import ru.taldaza.domain.entity.ContactListEntry

/** Список «Контакты»: записи списка и детали отдельной записи. */
interface ContactListRepository {
    fun observeAll(): Flow<List<ContactListEntry>>
    suspend fun loadAll(): List<ContactListEntry>
    /**
     * Keyed by a String entryId, unlike the Long ids elsewhere. The Flow may emit null.
     */
    fun observeDetail(entryId: String): Flow<ContactDetail?>
}
