/*
 * Wraps the UI overlay codec's decode step in a function type taking a Json configuration and raw
 * text.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.UISettingsOverlay
import ru.taldaza.domain.settingsprofile.UISettingsOverlayCodec

internal class UISettingsOverlayDecoder(
    private val codec: UISettingsOverlayCodec,
) : (Json, String) -> UISettingsOverlay? {
    /**
     * Returns codec.decode's result directly, null included.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): UISettingsOverlay? = codec.decode(json, raw)
}
