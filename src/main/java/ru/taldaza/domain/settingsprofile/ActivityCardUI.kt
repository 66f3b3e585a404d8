/*
 * Serializable record of an activity card's UI flags, tab page mask and list cell type.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ActivityCardUI(
    val hideOpenCloseButton: Boolean,
    val tabPageMask: Int,
    val listCellType: String,
    val listGen2Enabled: Boolean,
    val multiSelectEnabled: Boolean
)
