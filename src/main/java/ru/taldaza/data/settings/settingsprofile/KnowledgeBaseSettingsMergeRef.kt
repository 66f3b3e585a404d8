/*
 * Binds a KnowledgeBaseSettingsOverlayCodec to a Function2 whose call merges a
 * KnowledgeBaseSettings base with an optional overlay through the codec's merge. Callers can pass
 * the merge step around as a plain function value.
 */
package ru.taldaza.data.settings.settingsprofile

import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl
import ru.taldaza.domain.settingsprofile.KnowledgeBaseSettings
import ru.taldaza.domain.settingsprofile.KnowledgeBaseSettingsOverlay
import ru.taldaza.domain.settingsprofile.KnowledgeBaseSettingsOverlayCodec

/**
 * An arity of 2 and the merge descriptor describe the target method. The codec argument is kept as
 * the reference's receiver.
 */
internal class KnowledgeBaseSettingsMergeRef(
    codec: KnowledgeBaseSettingsOverlayCodec,
) : FunctionReferenceImpl(
    2,
    codec,
    KnowledgeBaseSettingsOverlayCodec::class.java,
    "merge",
    "merge(Lru/taldaza/domain/settingsprofile/KnowledgeBaseSettings;Lru/taldaza/domain/settingsprofile/KnowledgeBaseSettingsOverlay;)Lru/taldaza/domain/settingsprofile/KnowledgeBaseSettings;",
    0
),
    Function2<KnowledgeBaseSettings, KnowledgeBaseSettingsOverlay?, Any?> {
    /**
     * Narrows Function2's Any? result to KnowledgeBaseSettings. It forwards both arguments,
     * including a null overlay, to the bound codec.
     */
    override fun invoke(
        settings: KnowledgeBaseSettings,
        overlay: KnowledgeBaseSettingsOverlay?,
    ): KnowledgeBaseSettings = (receiver as KnowledgeBaseSettingsOverlayCodec).merge(settings, overlay)
}
