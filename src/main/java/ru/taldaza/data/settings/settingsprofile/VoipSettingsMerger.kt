/*
 * Wraps the VoIP settings codec's merge step in a function type, so callers combine base settings
 * with an optional overlay by invoking an instance.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.VoipSettings
import ru.taldaza.domain.settingsprofile.VoipSettingsOverlay
import ru.taldaza.domain.settingsprofile.VoipSettingsOverlayCodec

internal class VoipSettingsMerger(
    private val codec: VoipSettingsOverlayCodec,
) : (VoipSettings, VoipSettingsOverlay?) -> VoipSettings {
    /**
     * The codec does all the merging; a null overlay is passed through as is.
     */
    override fun invoke(
        base: VoipSettings,
        overlay: VoipSettingsOverlay?,
    ): VoipSettings = codec.merge(base, overlay)
}
