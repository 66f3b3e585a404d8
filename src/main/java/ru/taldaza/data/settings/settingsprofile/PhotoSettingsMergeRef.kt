/*
 * Binds one PhotoSettingsOverlayCodec to a Function2 that merges a PhotoSettings base with an
 * optional PhotoSettingsOverlay. Callers never touch the codec directly.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.PhotoSettings
import ru.taldaza.domain.settingsprofile.PhotoSettingsOverlay
import ru.taldaza.domain.settingsprofile.PhotoSettingsOverlayCodec

/**
 * An arity of 2 matches invoke. The merge descriptor names the exact parameter and return types on
 * the JVM.
 */
internal class PhotoSettingsMergeRef(
    codec: PhotoSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    PhotoSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/PhotoSettings;Lru/taldaza/domain/settingsprofile/PhotoSettingsOverlay;)Lru/taldaza/domain/settingsprofile/PhotoSettings;",
    0
),
    Function2<PhotoSettings, PhotoSettingsOverlay?, Any?> {
    /**
     * The stored receiver is cast back to the codec, and both arguments reach merge unchanged,
     * including a null overlay.
     */
    override fun invoke(settings: PhotoSettings, overlay: PhotoSettingsOverlay?): PhotoSettings = (receiver as PhotoSettingsOverlayCodec).merge(settings, overlay)
}
