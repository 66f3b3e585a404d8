/*
 * Binds one ReportsSettingsOverlayCodec to a Function2 that merges a ReportsSettings base with an
 * optional ReportsSettingsOverlay by calling the codec's merge. The merge step can then be passed
 * around as a value.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.ReportsSettings
import ru.taldaza.domain.settingsprofile.ReportsSettingsOverlay
import ru.taldaza.domain.settingsprofile.ReportsSettingsOverlayCodec

/**
 * The codec becomes the bound receiver. The merge descriptor states the exact JVM parameter and
 * return types of the target.
 */
internal class ReportsSettingsMergeRef(
    codec: ReportsSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    ReportsSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/ReportsSettings;Lru/taldaza/domain/settingsprofile/ReportsSettingsOverlay;)Lru/taldaza/domain/settingsprofile/ReportsSettings;",
    0
),
    Function2<ReportsSettings, ReportsSettingsOverlay?, Any?> {
    /**
     * Casts the receiver back to the codec and forwards both arguments unchanged, including a null
     * overlay.
     */
    override fun invoke(settings: ReportsSettings, overlay: ReportsSettingsOverlay?): ReportsSettings = (receiver as ReportsSettingsOverlayCodec).merge(settings, overlay)
}
