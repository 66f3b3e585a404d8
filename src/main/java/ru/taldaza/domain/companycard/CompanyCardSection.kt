/*
 * Names the company card's sections, each with a string key, and looks a section up by that key.
 */
package ru.taldaza.domain.companycard

enum class CompanyCardSection(val key: String) {
    MAIN_INFO("mainInfo"),
    REQUISITES("requisites"),
    SUBORDINATION("subordination"),
    PHARMACY("pharmacy"),
    HOSPITAL("hospital"),
    CONTACT_INFO("contactInfo"),
    ADDRESS("address"),
    COORDINATES("coordinates"),
    COMMENTS("comments");

    companion object {
        /**
         * Exact, case-sensitive match; unknown keys give null.
         */
        fun fromKey(key: String): CompanyCardSection? = entries.firstOrNull { it.key == key }
    }
}
