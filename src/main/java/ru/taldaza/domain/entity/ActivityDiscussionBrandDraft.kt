/*
 * Draft linking a brand to an activity with an integer percentage; client and period default to
 * null.
 */
package ru.taldaza.domain.entity

data class ActivityDiscussionBrandDraft(
    val activityID: Long,
    val brandID: Long,
    val percentage: Int,
    val clientID: Long? = null,
    val period: Int? = null
)
