package ru.taldaza.domain.companycard

/** Company visit stats: total / last-90d / last / next visit. */
data class CompanyActivityStats(
    val totalVisits: Int,
    val last90DaysVisits: Int,
    val lastVisitDate: String?,
    val nextVisitDate: String?,
)
