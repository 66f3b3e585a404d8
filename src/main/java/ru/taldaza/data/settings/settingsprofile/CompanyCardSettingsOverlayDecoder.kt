/*
 * Exposes the company card overlay codec's decode step as a function object over a Json instance
 * and a raw string.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.CompanyCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.CompanyCardSettingsOverlayCodec

internal class CompanyCardSettingsOverlayDecoder(
    private val codec: CompanyCardSettingsOverlayCodec,
) : (Json, String) -> CompanyCardSettingsOverlay? {
    /**
     * Returns whatever codec.decode gives back, including null, with no extra handling here.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): CompanyCardSettingsOverlay? = codec.decode(json, raw)
}
