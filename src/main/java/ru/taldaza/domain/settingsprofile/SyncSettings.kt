/*
 * Groups sync options into one serializable record, nesting SyncBackground and keeping
 * receiverConfig as raw JSON, so any JSON shape is accepted there.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable data class SyncSettings(
    val requireStartConfirmation: Boolean,
    val reminderDays: Int,
    val receiverConfig: JsonElement,
    val backgroundSync: SyncBackground,
    val stopIfNoAnswerFound: Boolean,
    val parallelThreads: Int,
    val daysToLoadActivitiesFromICSync: Int,
)
