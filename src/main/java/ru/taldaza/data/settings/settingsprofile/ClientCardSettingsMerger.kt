/*
 * Adapts the client card settings codec's merge step to a plain function type over base settings
 * and an optional overlay, so it can be passed where a function is expected.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.ClientCardSettings
import ru.taldaza.domain.settingsprofile.ClientCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.ClientCardSettingsOverlayCodec

internal class ClientCardSettingsMerger(
    private val codec: ClientCardSettingsOverlayCodec,
) : (ClientCardSettings, ClientCardSettingsOverlay?) -> ClientCardSettings {
    /**
     * Delegates fully to codec.merge; a null overlay reaches the codec unchanged.
     */
    override fun invoke(
        base: ClientCardSettings,
        overlay: ClientCardSettingsOverlay?,
    ): ClientCardSettings = codec.merge(base, overlay)
}
