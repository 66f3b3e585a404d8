/*
 * Turns InteractionMapSettingsOverlayCodec.merge into a two-argument function value bound to one
 * codec instance. Code that only knows Function2 can then merge an InteractionMapSettings base
 * with an optional overlay.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.InteractionMapSettings
import ru.taldaza.domain.settingsprofile.InteractionMapSettingsOverlay
import ru.taldaza.domain.settingsprofile.InteractionMapSettingsOverlayCodec

/**
 * The codec passed in is stored as the bound receiver. The descriptor string names merge's exact
 * JVM parameter and return types.
 */
internal class InteractionMapSettingsMergeRef(
    codec: InteractionMapSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    InteractionMapSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/InteractionMapSettings;Lru/taldaza/domain/settingsprofile/InteractionMapSettingsOverlay;)Lru/taldaza/domain/settingsprofile/InteractionMapSettings;",
    0
),
    Function2<InteractionMapSettings, InteractionMapSettingsOverlay?, Any?> {
    /**
     * The stored receiver is cast back to InteractionMapSettingsOverlayCodec before merge is
     * called. A null overlay is forwarded as is.
     */
    override fun invoke(
        settings: InteractionMapSettings,
        overlay: InteractionMapSettingsOverlay?,
    ): InteractionMapSettings = (receiver as InteractionMapSettingsOverlayCodec).merge(settings, overlay)
}
