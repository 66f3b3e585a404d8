/*
 * Exposes the contact card overlay codec's decode step as a function object over a Json instance
 * and a raw string.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.ContactCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.ContactCardSettingsOverlayCodec

internal class ContactCardSettingsOverlayDecoder(
    private val codec: ContactCardSettingsOverlayCodec,
) : (Json, String) -> ContactCardSettingsOverlay? {
    /**
     * Returns whatever codec.decode gives back, including null, with no extra handling here.
     */
    override fun invoke(
        json: Json,
        raw: String,
    ): ContactCardSettingsOverlay? = codec.decode(json, raw)
}
