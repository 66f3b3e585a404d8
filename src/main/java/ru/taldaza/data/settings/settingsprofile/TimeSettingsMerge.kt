/*
 * Exposes the time overlay codec's merge step as a two-argument function that yields non-null
 * settings.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.TimeSettings
import ru.taldaza.domain.settingsprofile.TimeSettingsOverlay
import ru.taldaza.domain.settingsprofile.TimeSettingsOverlayCodec

internal class TimeSettingsMerge(
    private val codec: TimeSettingsOverlayCodec,
) : (TimeSettings, TimeSettingsOverlay?) -> TimeSettings {

    /**
     * The arguments are forwarded unchanged, so the merge rules and handling of a null overlay
     * belong to codec.merge.
     */
    override fun invoke(base: TimeSettings, overlay: TimeSettingsOverlay?): TimeSettings =
        codec.merge(base, overlay)
}
