/*
 * Wraps DiscussionsSettingsOverlayCodec.decode as a Function2 bound to one codec, so a Json
 * configuration and an encoded string can be decoded wherever a function value is expected.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.DiscussionsSettingsOverlay
import ru.taldaza.domain.settingsprofile.DiscussionsSettingsOverlayCodec

/**
 * An arity of 2 matches the Json and String parameters of invoke.
 */
internal class DiscussionsSettingsOverlayDecodeRef(
    codec: DiscussionsSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    DiscussionsSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/DiscussionsSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * Delegates to the bound codec, and a null result passes straight back to the caller.
     */
    override fun invoke(json: Json, encoded: String): DiscussionsSettingsOverlay? = (receiver as DiscussionsSettingsOverlayCodec).decode(json, encoded)
}
