/*
 * Exposes the calendar overlay codec's decode step as a two-argument function, so it fits anywhere
 * a (Json, String) lambda is expected.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.CalendarSettingsOverlay
import ru.taldaza.domain.settingsprofile.CalendarSettingsOverlayCodec

internal class CalendarSettingsDecode(
    private val codec: CalendarSettingsOverlayCodec,
) : (Json, String) -> CalendarSettingsOverlay? {

    /**
     * Adds no logic of its own; any null result comes straight from codec.decode.
     */
    override fun invoke(json: Json, raw: String): CalendarSettingsOverlay? =
        codec.decode(json, raw)
}
