/*
 * Enum with an integer code per constant, stored in serialized form as that bare number through
 * ChangeRequestModeSerializer.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable(with = ChangeRequestModeSerializer::class)
enum class ChangeRequestMode(val raw: Int) {
    OFF(0),
    ON(1),
    RESTRICTED(2);

    companion object {
        /**
         * Any unknown code, such as 7, falls back to OFF instead of throwing.
         */
        fun fromRaw(raw: Int): ChangeRequestMode = entries.firstOrNull { it.raw == raw } ?: OFF
    }
}
