/*
 * Exposes the sync overlay codec's decode step as a (Json, String) function. The only state it
 * holds is the injected codec.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.SyncSettingsOverlay
import ru.taldaza.domain.settingsprofile.SyncSettingsOverlayCodec

internal class SyncSettingsDecode(
    private val codec: SyncSettingsOverlayCodec,
) : (Json, String) -> SyncSettingsOverlay? {

    override fun invoke(json: Json, raw: String): SyncSettingsOverlay? =
        codec.decode(json, raw)
}
