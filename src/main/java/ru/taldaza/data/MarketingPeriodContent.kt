/*
 * Links a target group to a marketing period with a visit target per period and two deletion
 * flags.
 */
package ru.taldaza.data

data class MarketingPeriodContent(
    val ID: Long,
    val MarketingTargetGroupID: Long?,
    val MarketingPeriodID: Long?,
    val Target_NumberOfVisitsPerPeriod: Double?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
)
