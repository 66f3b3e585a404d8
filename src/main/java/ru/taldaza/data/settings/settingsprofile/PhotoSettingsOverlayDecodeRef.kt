/*
 * Exposes PhotoSettingsOverlayCodec.decode as a Function2 bound to one codec, turning an encoded
 * string into an optional PhotoSettingsOverlay with the Json passed by the caller.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.PhotoSettingsOverlay
import ru.taldaza.domain.settingsprofile.PhotoSettingsOverlayCodec

/**
 * The name and descriptor identify decode. They must follow any change to its signature.
 */
internal class PhotoSettingsOverlayDecodeRef(
    codec: PhotoSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    PhotoSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/PhotoSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * A null result from decode is handed back to the caller unchanged.
     */
    override fun invoke(json: Json, encoded: String): PhotoSettingsOverlay? = (receiver as PhotoSettingsOverlayCodec).decode(json, encoded)
}
