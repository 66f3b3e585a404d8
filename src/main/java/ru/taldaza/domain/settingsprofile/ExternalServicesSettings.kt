/*
 * Groups nine service settings objects into one immutable value; none has a default, so all nine
 * must be supplied.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization needs a serializer for every property type, so each nested External type
 * must be serializable too.
 */
@Serializable
data class ExternalServicesSettings(
    val sales: ExternalSales,
    val onekey: ExternalOneKey,
    val trax: ExternalTrax,
    val jedai: ExternalJedai,
    val ispos: ExternalIspos,
    val chatbot: ExternalChatbot,
    val gateway: ExternalGateway,
    val provider: ExternalProvider,
    val globalSearch: ExternalGlobalSearch,
)
