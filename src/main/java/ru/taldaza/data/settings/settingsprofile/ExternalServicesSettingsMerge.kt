/*
 * Exposes the external services overlay codec's merge step as a function of base settings and an
 * optional overlay, returning non-null settings.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.ExternalServicesSettings
import ru.taldaza.domain.settingsprofile.ExternalServicesSettingsOverlay
import ru.taldaza.domain.settingsprofile.ExternalServicesSettingsOverlayCodec

internal class ExternalServicesSettingsMerge(
    private val codec: ExternalServicesSettingsOverlayCodec,
) : (ExternalServicesSettings, ExternalServicesSettingsOverlay?) -> ExternalServicesSettings {

    /**
     * Passes both arguments straight through, including a null overlay, so any defaulting or field
     * precedence lives entirely in codec.merge.
     */
    override fun invoke(base: ExternalServicesSettings, overlay: ExternalServicesSettingsOverlay?): ExternalServicesSettings =
        codec.merge(base, overlay)
}
