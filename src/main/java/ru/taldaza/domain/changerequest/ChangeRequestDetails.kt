package ru.taldaza.domain.changerequest

import kotlinx.serialization.json.JsonObject

/** Полная карточка заявки (детали). */
data class ChangeRequestDetails(
    val item: ChangeRequestListItem,
    val reasonName: String?,
    val reasonGroupName: String?,
    val notes: String?,
    val deltas: List<ChangeRequestDelta>,
    val originalSnapshot: JsonObject,
)
