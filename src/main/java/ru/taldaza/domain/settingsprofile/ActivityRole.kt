/*
 * Lists the five activity-type roles, each serialized under its SerialName rather than its
 * constant name.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Роль типа активности. */
@Serializable
enum class ActivityRole {
    @SerialName("visit")
    VISIT,

    /**
     * ActivitySettings puts this role into its discussion, investment and group type lists.
     */
    @SerialName("groupEvent")
    GROUP_EVENT,

    @SerialName("qualityControl")
    QUALITY_CONTROL,

    @SerialName("training")
    TRAINING,

    @SerialName("nonWorking")
    NON_WORKING,
}
