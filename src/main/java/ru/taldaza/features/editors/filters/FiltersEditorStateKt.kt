/*
 * Converts filters editor state to a JSON string and back for Compose saved state; any decode
 * failure restores null.
 */
@file:JvmName("FiltersEditorStateKt")

package ru.taldaza.features.editors.filters

import androidx.compose.runtime.saveable.Saver
import kotlinx.serialization.json.Json
import ru.taldaza.domain.entity.ListName

/**
 * `classDiscriminator = "type"` lets the polymorphic filter values inside
 * [FiltersSaverBlob.draftValues] round-trip.
 */
private val json = Json {
    encodeDefaults = true
    classDiscriminator = "type"
    ignoreUnknownKeys = true
}

val FiltersEditorStateSaver: Saver<FiltersEditorState, String> = Saver(
    save = { state ->
        val blob = FiltersSaverBlob(
            listRaw = state.list.raw,
            draftFields = state.drafts.keys.toList(),
            draftValues = state.drafts.values.toList(),
        )
        json.encodeToString(FiltersSaverBlob.serializer(), blob)
    },
    restore = { encoded ->
        runCatching {
            val blob = json.decodeFromString(FiltersSaverBlob.serializer(), encoded)
            // Restore yields null when the raw list name no longer resolves.
            val list = ListName.fromRaw(blob.listRaw) ?: return@Saver null
            // Drafts were saved as parallel key and value lists; zip pairs them again, dropping
            // extras if the lengths differ.
            val drafts = blob.draftFields.zip(blob.draftValues).toMap()
            // Row specs are not saved, so the restored state starts with none.
            FiltersEditorState(list, rowSpecs = emptyList(), drafts = drafts)
        }.getOrNull()
    },
)
