/*
 * Exposes the GPS overlay codec's decode step as a function value. The caller supplies the Json
 * instance used for parsing raw.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.GpsSettingsOverlay
import ru.taldaza.domain.settingsprofile.GpsSettingsOverlayCodec

internal class GpsSettingsDecode(
    private val codec: GpsSettingsOverlayCodec,
) : (Json, String) -> GpsSettingsOverlay? {

    override fun invoke(json: Json, raw: String): GpsSettingsOverlay? =
        codec.decode(json, raw)
}
