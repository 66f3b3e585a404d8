/*
 * Adapts the Flutter overlay codec's decode step to a (Json, String) function. Its nullable
 * overlay type is the one FlutterSettingsMerge accepts.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.FlutterSettingsOverlay
import ru.taldaza.domain.settingsprofile.FlutterSettingsOverlayCodec

internal class FlutterSettingsDecode(
    private val codec: FlutterSettingsOverlayCodec,
) : (Json, String) -> FlutterSettingsOverlay? {

    override fun invoke(json: Json, raw: String): FlutterSettingsOverlay? =
        codec.decode(json, raw)
}
