/*
 * Wraps QuizzesSettingsOverlayCodec.decode as a two-argument function bound to one codec, decoding
 * an encoded string into an optional QuizzesSettingsOverlay with a caller-chosen Json.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.QuizzesSettingsOverlay
import ru.taldaza.domain.settingsprofile.QuizzesSettingsOverlayCodec

/**
 * The arity of 2 and the decode descriptor must match the codec method's Json and String
 * parameters.
 */
internal class QuizzesSettingsOverlayDecodeRef(
    codec: QuizzesSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    QuizzesSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/QuizzesSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * Delegates to the cast receiver, and a null result passes through unchanged.
     */
    override fun invoke(json: Json, encoded: String): QuizzesSettingsOverlay? = (receiver as QuizzesSettingsOverlayCodec).decode(json, encoded)
}
