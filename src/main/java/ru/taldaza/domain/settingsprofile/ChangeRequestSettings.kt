/*
 * Holds one complete, serializable set of change-request settings; every property lacks a default,
 * so decoding requires each field.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * The mode property is encoded and decoded through ChangeRequestModeSerializer.
 */
@Serializable
data class ChangeRequestSettings(
    @Serializable(with = ChangeRequestModeSerializer::class)
    val isEnabled: ChangeRequestMode,
    val validateInput: Boolean,
    val requireReason: Boolean,
    val footerTextVisible: Boolean,
    val fieldConfig: ChangeRequestFieldConfig,
    val noteHidden: Boolean,
    val enableDraft: Boolean,
    val errorHidden: Boolean,
)
