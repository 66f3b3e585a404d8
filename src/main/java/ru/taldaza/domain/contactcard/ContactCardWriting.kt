package ru.taldaza.domain.contactcard

/** Запись карточки контакта. */
interface ContactCardWriting {

    /**
     * Создание контакта. Возвращает строковый идентификатор.
     */
    suspend fun createContact(
        draft: ContactCardDraft,
        changeRequestItems: List<ContactChangeRequestItem>,
        note: String,
        crStatusReasonId: Int?
    ): String

    /**
     * Редактирование — применение [changeSet] к [source].
     */
    suspend fun applyChangeSet(
        source: ContactCardEditSource,
        changeSet: ContactChangeSet,
        note: String,
        crStatusReasonIds: Map<Int, Int>
    )

}
