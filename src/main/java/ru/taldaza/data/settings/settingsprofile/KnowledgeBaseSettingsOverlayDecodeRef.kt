/*
 * Exposes KnowledgeBaseSettingsOverlayCodec.decode as a Function2 value bound to one codec,
 * turning an encoded string into an optional KnowledgeBaseSettingsOverlay with the given Json.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.serialization.json.Json
import ru.taldaza.domain.settingsprofile.KnowledgeBaseSettingsOverlay
import ru.taldaza.domain.settingsprofile.KnowledgeBaseSettingsOverlayCodec

/**
 * The name and descriptor passed here identify decode for reflection. They must match its Json and
 * String parameters.
 */
internal class KnowledgeBaseSettingsOverlayDecodeRef(
    codec: KnowledgeBaseSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    KnowledgeBaseSettingsOverlayCodec::class.java,
    "decode",
    "decode(Lkotlinx/serialization/json/Json;Ljava/lang/String;)Lru/taldaza/domain/settingsprofile/KnowledgeBaseSettingsOverlay;",
    0
),
    Function2<Json, String, Any?> {
    /**
     * Calls decode on the cast receiver, so a null result reaches the caller directly.
     */
    override fun invoke(json: Json, encoded: String): KnowledgeBaseSettingsOverlay? = (receiver as KnowledgeBaseSettingsOverlayCodec).decode(json, encoded)
}
