/*
 * Groups sixteen activity settings into one value with read-only properties, which
 * kotlinx.serialization can encode and decode.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any of the sixteen keys is missing, and renaming
 * a property also renames its serialized key.
 */
@Serializable
data class ActivityRoleProfile(
    val comment: ActivityToggle,
    val quiz: ActivityQuizToggle,
    val businessTrip: ActivityToggle,
    val passedSample: ActivityToggle,
    val presenceMap: ActivityToggle,
    val locationTracking: ActivityToggle,
    val editing: ActivityProfileEditing,
    val creation: ActivityProfileCreation,
    val scheduling: ActivityProfileScheduling,
    val startStop: ActivityToggle,
    val gps: ActivityToggle,
    val schedule: ActivityToggle,
    val participants: ActivityToggle,
    val discussions: ActivityToggle,
    val person: ActivityToggle,
    val presentation: ActivityToggle,
)
