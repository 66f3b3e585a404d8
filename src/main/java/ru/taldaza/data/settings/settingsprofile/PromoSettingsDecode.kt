/*
 * Adapts the promo overlay codec's decode step to a function value that takes a Json configuration
 * and a raw string.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.PromoSettingsOverlay
import ru.taldaza.domain.settingsprofile.PromoSettingsOverlayCodec

internal class PromoSettingsDecode(
    private val codec: PromoSettingsOverlayCodec,
) : (Json, String) -> PromoSettingsOverlay? {

    override fun invoke(json: Json, raw: String): PromoSettingsOverlay? =
        codec.decode(json, raw)
}
