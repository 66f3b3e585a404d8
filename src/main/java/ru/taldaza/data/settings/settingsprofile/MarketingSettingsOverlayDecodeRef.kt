/*
 * Presents MarketingSettingsOverlayCodec.decode as a two-argument function bound to one codec,
 * decoding an encoded string into an optional MarketingSettingsOverlay with a caller-supplied
 * Json.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.MarketingSettingsOverlay
import ru.taldaza.domain.settingsprofile.MarketingSettingsOverlayCodec

/**
 * The owner class, the name decode and the descriptor given here must match the codec's method
 * signature.
 */
internal class MarketingSettingsOverlayDecodeRef(
    codec: MarketingSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    MarketingSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/MarketingSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * Delegates to the bound codec, and a null decode result is returned as is.
     */
    override fun invoke(json: Json, encoded: String): MarketingSettingsOverlay? = (receiver as MarketingSettingsOverlayCodec).decode(json, encoded)
}
