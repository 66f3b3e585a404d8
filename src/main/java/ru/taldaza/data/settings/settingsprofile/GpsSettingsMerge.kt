/*
 * Turns the GPS overlay codec's merge step into a function of base settings and an optional
 * overlay.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.GpsSettings
import ru.taldaza.domain.settingsprofile.GpsSettingsOverlay
import ru.taldaza.domain.settingsprofile.GpsSettingsOverlayCodec

internal class GpsSettingsMerge(
    private val codec: GpsSettingsOverlayCodec,
) : (GpsSettings, GpsSettingsOverlay?) -> GpsSettings {

    /**
     * A null overlay goes to codec.merge unchanged.
     */
    override fun invoke(base: GpsSettings, overlay: GpsSettingsOverlay?): GpsSettings =
        codec.merge(base, overlay)
}
