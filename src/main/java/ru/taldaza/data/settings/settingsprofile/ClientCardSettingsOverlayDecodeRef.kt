/*
 * Exposes ClientCardSettingsOverlayCodec.decode as a Function2 value bound to one codec, so an
 * encoded string becomes a ClientCardSettingsOverlay using whichever Json instance the caller
 * passes in.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.ClientCardSettingsOverlay
import ru.taldaza.domain.settingsprofile.ClientCardSettingsOverlayCodec

/**
 * The name and JVM descriptor given here describe decode to reflection, so they must change
 * together with decode's signature.
 */
internal class ClientCardSettingsOverlayDecodeRef(
    codec: ClientCardSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    ClientCardSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/ClientCardSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * The result is nullable, so callers must handle a missing overlay.
     */
    override fun invoke(
        json: Json,
        encoded: String,
    ): ClientCardSettingsOverlay? =
        (receiver as ClientCardSettingsOverlayCodec).decode(json, encoded)
}
