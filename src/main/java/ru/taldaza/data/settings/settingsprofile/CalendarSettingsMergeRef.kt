/*
 * Exposes CalendarSettingsOverlayCodec.merge as a Function2 value bound to one codec, so callers
 * can combine a CalendarSettings base with an optional overlay without holding the codec
 * themselves.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.CalendarSettings
import ru.taldaza.domain.settingsprofile.CalendarSettingsOverlay
import ru.taldaza.domain.settingsprofile.CalendarSettingsOverlayCodec

/**
 * The constructor arity of 2 matches the two parameters of invoke, and the codec becomes the bound
 * receiver.
 */
internal class CalendarSettingsMergeRef(
    codec: CalendarSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    CalendarSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/CalendarSettings;Lru/taldaza/domain/settingsprofile/CalendarSettingsOverlay;)Lru/taldaza/domain/settingsprofile/CalendarSettings;",
    0
),
    Function2<CalendarSettings, CalendarSettingsOverlay?, Any?> {
    /**
     * Casts that receiver back to the codec and forwards both arguments, including a null overlay.
     */
    override fun invoke(settings: CalendarSettings, overlay: CalendarSettingsOverlay?): CalendarSettings = (receiver as CalendarSettingsOverlayCodec).merge(settings, overlay)
}
