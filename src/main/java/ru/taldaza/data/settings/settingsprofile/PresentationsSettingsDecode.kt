/*
 * Wraps the presentations overlay codec's decode step as a (Json, String) function. Its nullable
 * overlay matches the input type of PresentationsSettingsMerge.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.PresentationsSettingsOverlay
import ru.taldaza.domain.settingsprofile.PresentationsSettingsOverlayCodec

internal class PresentationsSettingsDecode(
    private val codec: PresentationsSettingsOverlayCodec,
) : (Json, String) -> PresentationsSettingsOverlay? {

    override fun invoke(json: Json, raw: String): PresentationsSettingsOverlay? =
        codec.decode(json, raw)
}
