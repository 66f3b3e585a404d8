/*
 * One period row with nullable start and end values and two deletion flags.
 */
package ru.taldaza.data

data class MarketingPeriod(
    val ID: Long,
    val StartDate: Double?,
    val EndDate: Double?,
    val IsDeleted: Long?,
    val IsDeletedByOtherSide: Long?,
)
