/*
 * Holds optional per-field overrides for sync settings; a null field means no override, and the
 * two JSON fields stay undecoded JSON.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.json.JsonElement

data class SyncSettingsOverlay(
    val requireStartConfirmation: Boolean? = null,
    val reminderDays: Int? = null,
    val receiverConfig: JsonElement? = null,
    val backgroundSync: JsonElement? = null,
    val stopIfNoAnswerFound: Boolean? = null,
    val parallelThreads: Int? = null,
    val daysToLoadActivitiesFromICSync: Int? = null,
)
