/*
 * Names the three modes a company card screen works in: view, edit, create.
 */
package ru.taldaza.features.companies

enum class CompanyCardMode {
    VIEW,
    EDIT,
    CREATE,
}
