/*
 * Exposes the external services overlay codec's decode step as a function object, so callers
 * decode raw text with a supplied Json configuration by invoking it.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.ExternalServicesSettingsOverlay
import ru.taldaza.domain.settingsprofile.ExternalServicesSettingsOverlayCodec

internal class ExternalServicesSettingsOverlayDecoder(
    private val codec: ExternalServicesSettingsOverlayCodec,
) : (Json, String) -> ExternalServicesSettingsOverlay? {
    /**
     * Returns whatever codec.decode gives back, including null, with no extra handling here.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): ExternalServicesSettingsOverlay? = codec.decode(json, raw)
}
