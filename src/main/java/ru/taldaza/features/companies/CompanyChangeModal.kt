package ru.taldaza.features.companies

/**
 * Двухколоночная модалка «Изменения компании».
 *
 * Разделяет изменённые поля на те, что попадут в заявку на изменение, и те,
 * что применяются напрямую.
 */
data class CompanyChangeModal(
    val changeRequestRows: List<CompanyChangeModalRow>,
    val directRows: List<CompanyChangeModalRow>,
) {
    /**
     * Only change-request rows count; a modal holding just direct rows gives false.
     */
    val hasChangeRequestRows: Boolean get() = changeRequestRows.isNotEmpty()
}
