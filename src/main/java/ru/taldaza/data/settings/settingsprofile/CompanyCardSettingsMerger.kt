/*
 * Adapts the company card settings codec's merge step to a plain function type over base settings
 * and an optional overlay, so it can be passed where a function is expected.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.CompanyCardSettings
import ru.taldaza.domain.settingsprofile.CompanyCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.CompanyCardSettingsOverlayCodec

internal class CompanyCardSettingsMerger(
    private val codec: CompanyCardSettingsOverlayCodec,
) : (CompanyCardSettings, CompanyCardSettingsOverlay?) -> CompanyCardSettings {
    /**
     * Delegates fully to codec.merge; a null overlay reaches the codec unchanged, and its result
     * is returned.
     */
    override fun invoke(
        base: CompanyCardSettings,
        overlay: CompanyCardSettingsOverlay?,
    ): CompanyCardSettings = codec.merge(base, overlay)
}
