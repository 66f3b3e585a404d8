/*
 * Exposes the pharmacy card overlay codec's decode step as a function object over a Json instance
 * and a raw string.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.PharmacyCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.PharmacyCardSettingsOverlayCodec

internal class PharmacyCardSettingsOverlayDecoder(
    private val codec: PharmacyCardSettingsOverlayCodec,
) : (Json, String) -> PharmacyCardSettingsOverlay? {
    /**
     * Returns whatever codec.decode gives back, including null, with no extra handling here or any
     * caching.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): PharmacyCardSettingsOverlay? = codec.decode(json, raw)
}
