/*
 * Plain record of a client: id, full name, and optional position, specialization and last visit
 * date as text.
 */
package ru.taldaza.domain.companycard

data class CompanyClient(
    val id: Long,
    val fullName: String,
    val position: String?,
    val specialization: String?,
    val lastVisitDate: String?
)
