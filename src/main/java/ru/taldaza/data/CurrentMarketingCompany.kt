/*
 * Same shape as CurrentMarketingClient but holding CompanyID, and data-class equality compares all
 * seven columns.
 */
package ru.taldaza.data

data class CurrentMarketingCompany(
    val ID: Long,
    val CompanyID: Long?,
    val MarketingPeriodID: Long?,
    val MarketingTargetGroupID: Long?,
    val Overriden_NumberOfVisitsPerPeriod: Double?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?
) {
}
