package ru.taldaza.domain.contactcard

/**
 * Черновик отдельной специализации place.
 *
 * @property clientRowId id существующей строки; null - новая специализация.
 * @property specializationId id специализации; null = «без специализации».
 * @property name денорм-имя специализации.
 */
data class ContactSpecDraft(
    var clientRowId: Long?,
    var specializationId: Long?,
    var name: String?,
)
