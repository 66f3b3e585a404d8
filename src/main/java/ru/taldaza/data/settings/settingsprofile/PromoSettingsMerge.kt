/*
 * Wraps the promo overlay codec's merge step as a function. Its overlay parameter has the same
 * nullable type PromoSettingsDecode returns.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.PromoSettings
import ru.taldaza.domain.settingsprofile.PromoSettingsOverlay
import ru.taldaza.domain.settingsprofile.PromoSettingsOverlayCodec

internal class PromoSettingsMerge(
    private val codec: PromoSettingsOverlayCodec,
) : (PromoSettings, PromoSettingsOverlay?) -> PromoSettings {

    /**
     * This adapter adds no logic; a null overlay is forwarded unchanged.
     */
    override fun invoke(base: PromoSettings, overlay: PromoSettingsOverlay?): PromoSettings =
        codec.merge(base, overlay)
}
