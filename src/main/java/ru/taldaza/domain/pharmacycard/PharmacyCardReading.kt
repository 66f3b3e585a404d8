package ru.taldaza.domain.pharmacycard

/**
 * Чтение данных карточки аптеки: каталог позиций и предыдущие значения.
 */
interface PharmacyCardReading {

    /**
     * Список позиций для активности и компании с фильтром по именам [skuNameFilter].
     */
    suspend fun loadCatalog(
        activityID: Long,
        companyID: Long,
        skuNameFilter: List<String>,
    ): List<PharmacyDraftRow>

    /**
     * Предыдущие значения по позициям компании до [beforeStartTime].
     */
    suspend fun loadPrevValues(companyID: Long, beforeStartTime: String): Map<Long, PharmacyPrevValues>
}
