/*
 * Adapts the contact card settings codec's merge step to a plain function type over base settings
 * and an optional overlay, so it can be passed where a function is expected.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.ContactCardSettings
import ru.taldaza.domain.settingsprofile.ContactCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.ContactCardSettingsOverlayCodec

internal class ContactCardSettingsMerger(
    private val codec: ContactCardSettingsOverlayCodec,
) : (ContactCardSettings, ContactCardSettingsOverlay?) -> ContactCardSettings {
    /**
     * Delegates fully to codec.merge; a null overlay reaches the codec unchanged, and its result
     * is returned.
     */
    override fun invoke(
        base: ContactCardSettings,
        overlay: ContactCardSettingsOverlay?,
    ): ContactCardSettings = codec.merge(base, overlay)
}
