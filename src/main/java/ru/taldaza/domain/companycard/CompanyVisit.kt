/*
 * Immutable record of one company visit, with nullable date, type and author.
 */
package ru.taldaza.domain.companycard

data class CompanyVisit(
    val id: Long,
    val date: String?,
    val typeName: String?,
    val author: String?,
    val isCompleted: Boolean
)
