/*
 * Holds one selectable activity type: its numeric id and display name.
 */
package ru.taldaza.features.activitycard

data class ActivityTypeOptionUi(
    val id: Long,
    val name: String,
)
