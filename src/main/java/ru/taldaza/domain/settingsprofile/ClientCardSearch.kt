/*
 * Immutable client card search settings; kotlinx.serialization decoding requires every field,
 * since none has a default.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

@Serializable
data class ClientCardSearch(
    val simpleCondition: String,
    val textSearchFields: List<String>,
    val serverAttach: Boolean,
    val uniqueIdAttach: Boolean,
    val uniqueIdConference: Boolean,
)
