package ru.taldaza.domain.pharmacycard

/**
 * Запись черновика карточки аптеки.
 */
interface PharmacyCardWriting {

    /**
     * The draft carries all rows; the edited ones are in changedRows.
     */
    suspend fun save(draft: PharmacyCardDraft, context: PharmacySaveContext)
}
