/*
 * Wraps the time overlay codec's decode step as a function value. Its nullable result is the type
 * TimeSettingsMerge accepts.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.TimeSettingsOverlay
import ru.taldaza.domain.settingsprofile.TimeSettingsOverlayCodec

internal class TimeSettingsDecode(
    private val codec: TimeSettingsOverlayCodec,
) : (Json, String) -> TimeSettingsOverlay? {

    override fun invoke(json: Json, raw: String): TimeSettingsOverlay? =
        codec.decode(json, raw)
}
