/*
 * Draft location fix for an activity whose kind defaults to TRACKING; latitude and longitude are
 * nullable but have no default, so callers must pass them.
 */
package ru.taldaza.domain.entity

data class ActivityAuxLocationDraft(
    val activityID: Long,
    val kind: AuxLocationKind = AuxLocationKind.TRACKING,
    val latitude: Double?,
    val longitude: Double?,
    val accuracy: Double? = null,
    val speed: Double? = null,
    val locationTime: String? = null
)
