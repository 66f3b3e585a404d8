/*
 * Exposes the activity overlay codec's decode step as a function object over a Json instance and a
 * raw string.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.ActivitySettingsOverlay
import ru.taldaza.domain.settingsprofile.ActivitySettingsOverlayCodec

internal class ActivitySettingsOverlayDecoder(
    private val codec: ActivitySettingsOverlayCodec,
) : (Json, String) -> ActivitySettingsOverlay? {
    /**
     * Returns whatever codec.decode gives back, including null, with no extra handling here.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): ActivitySettingsOverlay? = codec.decode(json, raw)
}
