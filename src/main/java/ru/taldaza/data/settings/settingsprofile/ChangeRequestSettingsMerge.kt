/*
 * Turns the change request overlay codec's merge step into a function that combines base settings
 * with an optional overlay.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.ChangeRequestSettings
import ru.taldaza.domain.settingsprofile.ChangeRequestSettingsOverlay
import ru.taldaza.domain.settingsprofile.ChangeRequestSettingsOverlayCodec

internal class ChangeRequestSettingsMerge(
    private val codec: ChangeRequestSettingsOverlayCodec,
) : (ChangeRequestSettings, ChangeRequestSettingsOverlay?) -> ChangeRequestSettings {

    /**
     * A null overlay is passed to the codec as is, so the result in that case depends only on
     * codec.merge.
     */
    override fun invoke(base: ChangeRequestSettings, overlay: ChangeRequestSettingsOverlay?): ChangeRequestSettings =
        codec.merge(base, overlay)
}
