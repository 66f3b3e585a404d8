/*
 * Immutable value of company card search settings, encoded and decoded by kotlinx.serialization.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class CompanyCardSearch(
    val simpleSearchCondition: String,
    val textSearchFields: List<String>,
    val serverSearchEnabled: Boolean,
)
