/*
 * Presents InteractionMapSettingsOverlayCodec.decode as a Function2 bound to one codec, decoding
 * an encoded string into an optional InteractionMapSettingsOverlay with a caller-chosen Json.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.InteractionMapSettingsOverlay
import ru.taldaza.domain.settingsprofile.InteractionMapSettingsOverlayCodec

/**
 * The owner class, the name decode and its descriptor here must stay in step with the codec's real
 * method.
 */
internal class InteractionMapSettingsOverlayDecodeRef(
    codec: InteractionMapSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    InteractionMapSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/InteractionMapSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * The cast recovers the codec handed to the constructor, and a null decode result is returned
     * unchanged.
     */
    override fun invoke(json: Json, encoded: String): InteractionMapSettingsOverlay? = (receiver as InteractionMapSettingsOverlayCodec).decode(json, encoded)
}
