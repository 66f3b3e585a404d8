/*
 * Turns QuizzesSettingsOverlayCodec.merge into a Function2 bound to one codec, so a
 * QuizzesSettings base and an optional overlay can be merged through a generic function value.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.QuizzesSettings
import ru.taldaza.domain.settingsprofile.QuizzesSettingsOverlay
import ru.taldaza.domain.settingsprofile.QuizzesSettingsOverlayCodec

/**
 * The codec is kept as the bound receiver. The owner class, name and descriptor describe merge for
 * reflection.
 */
internal class QuizzesSettingsMergeRef(
    codec: QuizzesSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    QuizzesSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/QuizzesSettings;Lru/taldaza/domain/settingsprofile/QuizzesSettingsOverlay;)Lru/taldaza/domain/settingsprofile/QuizzesSettings;",
    0
),
    Function2<QuizzesSettings, QuizzesSettingsOverlay?, Any?> {
    /**
     * Narrows Function2's Any? result to QuizzesSettings and forwards both arguments, null overlay
     * included, to the cast receiver.
     */
    override fun invoke(
        settings: QuizzesSettings,
        overlay: QuizzesSettingsOverlay?,
    ): QuizzesSettings = (receiver as QuizzesSettingsOverlayCodec).merge(settings, overlay)
}
