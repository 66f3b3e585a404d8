/*
 * Wraps the app settings codec's merge step in a function type, so callers combine base settings
 * with an optional overlay by invoking an instance.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.AppSettings
import ru.taldaza.domain.settingsprofile.AppSettingsOverlay
import ru.taldaza.domain.settingsprofile.AppSettingsOverlayCodec

internal class AppSettingsMerger(
    private val codec: AppSettingsOverlayCodec,
) : (AppSettings, AppSettingsOverlay?) -> AppSettings {
    /**
     * The codec does all the merging; a null overlay is passed through as is.
     */
    override fun invoke(
        base: AppSettings,
        overlay: AppSettingsOverlay?,
    ): AppSettings = codec.merge(base, overlay)
}
