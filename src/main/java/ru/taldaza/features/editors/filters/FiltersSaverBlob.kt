/*
 * Serializable snapshot of filter editor state, with drafts stored as parallel key and value
 * lists.
 */
package ru.taldaza.features.editors.filters

import kotlinx.serialization.Serializable
import ru.taldaza.domain.filter.Filter

@Serializable
internal data class FiltersSaverBlob(
    val listRaw: String,
    val draftFields: List<String>,
    val draftValues: List<Filter>,
)
