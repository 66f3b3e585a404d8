/*
 * Wraps MarketingSettingsOverlayCodec.merge as a Function2 bound to one codec, so a
 * MarketingSettings base and an optional overlay can be merged through a plain function value.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.MarketingSettings
import ru.taldaza.domain.settingsprofile.MarketingSettingsOverlay
import ru.taldaza.domain.settingsprofile.MarketingSettingsOverlayCodec

/**
 * The codec becomes the bound receiver. The arity of 2 and the merge descriptor describe the
 * method that invoke reaches.
 */
internal class MarketingSettingsMergeRef(
    codec: MarketingSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    MarketingSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/MarketingSettings;Lru/taldaza/domain/settingsprofile/MarketingSettingsOverlay;)Lru/taldaza/domain/settingsprofile/MarketingSettings;",
    0
),
    Function2<MarketingSettings, MarketingSettingsOverlay?, Any?> {
    /**
     * Casts the receiver back to MarketingSettingsOverlayCodec and passes both arguments on
     * unchanged, null overlay included.
     */
    override fun invoke(settings: MarketingSettings, overlay: MarketingSettingsOverlay?): MarketingSettings = (receiver as MarketingSettingsOverlayCodec).merge(settings, overlay)
}
