/*
 * Turns the sync overlay codec's merge step into a function of base settings and an optional
 * overlay.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.SyncSettings
import ru.taldaza.domain.settingsprofile.SyncSettingsOverlay
import ru.taldaza.domain.settingsprofile.SyncSettingsOverlayCodec

internal class SyncSettingsMerge(
    private val codec: SyncSettingsOverlayCodec,
) : (SyncSettings, SyncSettingsOverlay?) -> SyncSettings {

    /**
     * The return type is non-null even when the overlay is null; the codec supplies that result.
     */
    override fun invoke(base: SyncSettings, overlay: SyncSettingsOverlay?): SyncSettings =
        codec.merge(base, overlay)
}
