/*
 * Wraps the Flutter overlay codec's merge step as a function value. Its nullable overlay parameter
 * lets FlutterSettingsDecode's result be passed in directly.
 */
package ru.taldaza.data.settings.settingsprofile

import ru.taldaza.domain.settingsprofile.FlutterSettings
import ru.taldaza.domain.settingsprofile.FlutterSettingsOverlay
import ru.taldaza.domain.settingsprofile.FlutterSettingsOverlayCodec

internal class FlutterSettingsMerge(
    private val codec: FlutterSettingsOverlayCodec,
) : (FlutterSettings, FlutterSettingsOverlay?) -> FlutterSettings {

    /**
     * This adapter adds no logic; the codec alone decides the result.
     */
    override fun invoke(base: FlutterSettings, overlay: FlutterSettingsOverlay?): FlutterSettings =
        codec.merge(base, overlay)
}
