/*
 * Exposes the activity settings codec's merge step as a function object that takes base settings
 * and an optional overlay.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.ActivitySettings
import ru.taldaza.domain.settingsprofile.ActivitySettingsOverlay
import ru.taldaza.domain.settingsprofile.ActivitySettingsOverlayCodec

internal class ActivitySettingsMerger(
    private val codec: ActivitySettingsOverlayCodec,
) : (ActivitySettings, ActivitySettingsOverlay?) -> ActivitySettings {
    /**
     * Returns exactly what codec.merge returns; a null overlay is handed to the codec unchanged.
     */
    override fun invoke(
        base: ActivitySettings,
        overlay: ActivitySettingsOverlay?,
    ): ActivitySettings = codec.merge(base, overlay)
}
