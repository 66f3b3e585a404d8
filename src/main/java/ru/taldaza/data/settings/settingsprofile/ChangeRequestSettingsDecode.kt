/*
 * Wraps the change request overlay codec's decode step as a function value. The caller supplies
 * the Json configuration, and this adapter holds only the codec.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.ChangeRequestSettingsOverlay
import ru.taldaza.domain.settingsprofile.ChangeRequestSettingsOverlayCodec

internal class ChangeRequestSettingsDecode(
    private val codec: ChangeRequestSettingsOverlayCodec,
) : (Json, String) -> ChangeRequestSettingsOverlay? {

    override fun invoke(json: Json, raw: String): ChangeRequestSettingsOverlay? =
        codec.decode(json, raw)
}
