/*
 * One target group row: a required ID and a name that may be null.
 */
package ru.taldaza.data

data class MarketingTargetGroup(
    val ID: Long,
    val Name: String?,
)
