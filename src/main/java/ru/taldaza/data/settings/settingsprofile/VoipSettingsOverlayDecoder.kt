/*
 * Wraps the VoIP overlay codec's decode step in a function type taking a Json configuration and
 * raw text.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.VoipSettingsOverlay
import ru.taldaza.domain.settingsprofile.VoipSettingsOverlayCodec

internal class VoipSettingsOverlayDecoder(
    private val codec: VoipSettingsOverlayCodec,
) : (Json, String) -> VoipSettingsOverlay? {
    /**
     * Returns codec.decode's result directly, null included.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): VoipSettingsOverlay? = codec.decode(json, raw)
}
