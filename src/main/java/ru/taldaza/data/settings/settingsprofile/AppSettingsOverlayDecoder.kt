/*
 * Wraps the app overlay codec's decode step in a function type taking a Json configuration and raw
 * text.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.AppSettingsOverlay
import ru.taldaza.domain.settingsprofile.AppSettingsOverlayCodec

internal class AppSettingsOverlayDecoder(
    private val codec: AppSettingsOverlayCodec,
) : (Json, String) -> AppSettingsOverlay? {
    /**
     * Returns codec.decode's result directly, null included.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): AppSettingsOverlay? = codec.decode(json, raw)
}
