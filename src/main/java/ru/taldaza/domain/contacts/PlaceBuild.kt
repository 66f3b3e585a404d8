package ru.taldaza.domain.contacts

/**
 * maxId rescans rows on every access and stays out of equality.
 */
internal data class PlaceBuild(
    val companyId: Long,
    val rows: List<ContactClientInput>,
) {
    // Наибольший id среди строк; на пустом списке бросает NoSuchElementException.
    val maxId: Long get() = rows.maxOf { it.id }
}
