package ru.taldaza.domain.contactcard

import kotlinx.coroutines.flow.Flow

/**
 * Чтение карточки контакта, справочников и pending change-request'ов.
 * Контракты записи — в [ContactCardWriting].
 */
interface ContactCardReading {

    suspend fun references(table: ContactReferenceTable): List<ContactReference>

    /**
     * Nullable result; callers must handle getting no edit source.
     */
    suspend fun loadEditSource(entryId: String): ContactCardEditSource?

    /** Pending change-request для этой карточки. */
    suspend fun pendingChangeRequest(entryId: String): PendingContactChangeRequest?

    /**
     * Flow form of pendingChangeRequest for the same entryId.
     */
    fun observePendingCR(entryId: String): Flow<PendingContactChangeRequest?>
}
