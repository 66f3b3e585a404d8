/*
 * Wraps the UI settings codec's merge step in a function type over base settings and an optional
 * overlay.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.UISettings
import ru.taldaza.domain.settingsprofile.UISettingsOverlay
import ru.taldaza.domain.settingsprofile.UISettingsOverlayCodec

internal class UISettingsMerger(
    private val codec: UISettingsOverlayCodec,
) : (UISettings, UISettingsOverlay?) -> UISettings {
    /**
     * The codec does all the merging; a null overlay is passed through as is.
     */
    override fun invoke(
        base: UISettings,
        overlay: UISettingsOverlay?,
    ): UISettings = codec.merge(base, overlay)
}
