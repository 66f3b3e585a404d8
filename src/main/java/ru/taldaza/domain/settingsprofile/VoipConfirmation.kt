/*
 * Serializable confirmation settings: info stays untyped JSON, the resend interval is in seconds,
 * and a mandatory-text flag.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class VoipConfirmation(
    val info: JsonElement,
    val resendSmsIntervalSec: Int,
    val sendTextMandatory: Boolean
)
