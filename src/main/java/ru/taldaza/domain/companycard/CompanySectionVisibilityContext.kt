/*
 * Turns the nested card settings into a flat value that the section resolver reads.
 */
package ru.taldaza.domain.companycard

import ru.taldaza.domain.settingsprofile.CompanyCardSettings

/**
 * Конфигурация видимости секций карточки компании.
 */
data class CompanySectionVisibilityContext(
    val commentAvailable: Boolean,
    val hospitalSectionRows: String,
    val subordinationTypeNames: List<String>,
    val pharmacyTypeNames: List<String>,
    val hospitalTypeNames: List<String>
) {
    companion object {
        /**
         * Maps each settings field directly, with no filtering or normalization, and leaves all
         * type-name comparison to the resolver.
         */
        fun from(settings: CompanyCardSettings): CompanySectionVisibilityContext =
            CompanySectionVisibilityContext(
                commentAvailable = settings.sections.commentAvailable,
                hospitalSectionRows = settings.sections.hospitalSectionRows,
                subordinationTypeNames = settings.types.forSubordination,
                pharmacyTypeNames = settings.types.forPharmacyCard,
                hospitalTypeNames = settings.types.hospital
            )
    }
}
