/*
 * Exposes the presentations overlay codec's merge step as a function that always returns non-null
 * settings.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.PresentationsSettings
import ru.taldaza.domain.settingsprofile.PresentationsSettingsOverlay
import ru.taldaza.domain.settingsprofile.PresentationsSettingsOverlayCodec

internal class PresentationsSettingsMerge(
    private val codec: PresentationsSettingsOverlayCodec,
) : (PresentationsSettings, PresentationsSettingsOverlay?) -> PresentationsSettings {

    /**
     * Both the base and the possibly null overlay are forwarded unchanged, so how overlay fields
     * override base fields is defined in codec.merge.
     */
    override fun invoke(base: PresentationsSettings, overlay: PresentationsSettingsOverlay?): PresentationsSettings =
        codec.merge(base, overlay)
}
