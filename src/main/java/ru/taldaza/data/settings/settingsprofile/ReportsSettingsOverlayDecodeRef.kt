/*
 * Lets a ReportsSettingsOverlayCodec decode an encoded string into an optional
 * ReportsSettingsOverlay through a plain Function2. The codec is bound once at construction and
 * the caller supplies the Json on each call.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.ReportsSettingsOverlay
import ru.taldaza.domain.settingsprofile.ReportsSettingsOverlayCodec

/**
 * Bound [Function2] reference to [ReportsSettingsOverlayCodec.decode].
 */
internal class ReportsSettingsOverlayDecodeRef(
    codec: ReportsSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    ReportsSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/ReportsSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * Function2's result is Any?, and this override narrows it to a nullable
     * ReportsSettingsOverlay. A null decode result is returned unchanged.
     */
    override fun invoke(json: Json, encoded: String): ReportsSettingsOverlay? = (receiver as ReportsSettingsOverlayCodec).decode(json, encoded)
}
