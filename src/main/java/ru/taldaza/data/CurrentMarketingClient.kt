/*
 * Immutable row record where only ID is required and every other column may be null.
 */
package ru.taldaza.data

data class CurrentMarketingClient(
    val ID: Long,
    val ClientID: Long?,
    val MarketingPeriodID: Long?,
    val MarketingTargetGroupID: Long?,
    val Overriden_NumberOfVisitsPerPeriod: Double?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?
) {
}
