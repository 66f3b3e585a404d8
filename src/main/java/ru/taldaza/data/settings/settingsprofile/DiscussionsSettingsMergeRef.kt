/*
 * Binds one DiscussionsSettingsOverlayCodec to a Function2 that lays an optional
 * DiscussionsSettingsOverlay over a DiscussionsSettings base by delegating to the codec's merge.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.DiscussionsSettings
import ru.taldaza.domain.settingsprofile.DiscussionsSettingsOverlay
import ru.taldaza.domain.settingsprofile.DiscussionsSettingsOverlayCodec

/**
 * The owner class, method name and descriptor passed here identify merge for reflection. If
 * merge's parameter or return types change, this descriptor string has to change with them.
 */
internal class DiscussionsSettingsMergeRef(
    codec: DiscussionsSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    DiscussionsSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/DiscussionsSettings;Lru/taldaza/domain/settingsprofile/DiscussionsSettingsOverlay;)Lru/taldaza/domain/settingsprofile/DiscussionsSettings;",
    0
),
    Function2<DiscussionsSettings, DiscussionsSettingsOverlay?, Any?> {
    /**
     * Function2 declares its result as Any?, and this override narrows it to DiscussionsSettings.
     * Both arguments go to the codec unchanged.
     */
    override fun invoke(
        settings: DiscussionsSettings,
        overlay: DiscussionsSettingsOverlay?,
    ): DiscussionsSettings = (receiver as DiscussionsSettingsOverlayCodec).merge(settings, overlay)
}
