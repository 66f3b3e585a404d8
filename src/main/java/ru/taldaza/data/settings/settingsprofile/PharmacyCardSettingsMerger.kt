/*
 * Adapts the pharmacy card settings codec's merge step to a plain function type over base settings
 * and an optional overlay, so it can be passed where a function is expected.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.PharmacyCardSettings
import ru.taldaza.domain.settingsprofile.PharmacyCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.PharmacyCardSettingsOverlayCodec

internal class PharmacyCardSettingsMerger(
    private val codec: PharmacyCardSettingsOverlayCodec,
) : (PharmacyCardSettings, PharmacyCardSettingsOverlay?) -> PharmacyCardSettings {
    /**
     * Delegates fully to codec.merge; a null overlay reaches the codec unchanged, and its result
     * is returned.
     */
    override fun invoke(
        base: PharmacyCardSettings,
        overlay: PharmacyCardSettingsOverlay?,
    ): PharmacyCardSettings = codec.merge(base, overlay)
}
