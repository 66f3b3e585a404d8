/*
 * Builds the set of visible card sections from a company type name and this settings snapshot. The
 * set starts with fixed sections and grows through separate checks, so one type can gain several
 * optional sections.
 */
package ru.taldaza.domain.companycard

import java.text.Normalizer

object CompanySectionVisibilityResolver {

    /**
     * Набор секций карточки: базовые секции всегда, комментарии по настройке,
     * остальные — по совпадению типа компании (с NFC-нормализацией) со списками из настроек.
     */
    fun sections(typeName: String?, context: CompanySectionVisibilityContext): Set<CompanyCardSection> {
        val sections = mutableSetOf(
            CompanyCardSection.MAIN_INFO,
            CompanyCardSection.REQUISITES,
            CompanyCardSection.CONTACT_INFO,
            CompanyCardSection.ADDRESS,
            CompanyCardSection.COORDINATES
        )
        if (context.commentAvailable) {
            sections.add(CompanyCardSection.COMMENTS)
        }
        // A null or empty type returns early, which keeps only the base sections and, if enabled,
        // comments.
        if (typeName.isNullOrEmpty()) return sections

        val normalizedType = normalize(typeName)
        if (contains(context.subordinationTypeNames, normalizedType)) {
            sections.add(CompanyCardSection.SUBORDINATION)
        }
        if (contains(context.pharmacyTypeNames, normalizedType)) {
            sections.add(CompanyCardSection.PHARMACY)
        }
        // The hospital section also needs a non-blank entry in the comma-separated rows setting.
        if (contains(context.hospitalTypeNames, normalizedType) &&
            hasHospitalRows(context.hospitalSectionRows)
        ) {
            sections.add(CompanyCardSection.HOSPITAL)
        }
        return sections
    }

    /**
     * For example, " , " splits into two blank parts and gives false, while "a," gives true.
     */
    internal fun hasHospitalRows(rows: String): Boolean = rows.split(",").any { it.trim().isNotEmpty() }

    /**
     * The match is exact and case-sensitive after normalization.
     */
    private fun contains(list: List<String>, normalizedName: String): Boolean =
        list.any { normalize(it) == normalizedName }

    private fun normalize(string: String): String = Normalizer.normalize(string, Normalizer.Form.NFC)
}
