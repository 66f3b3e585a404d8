/*
 * Holds serializable app behaviour settings; readOnlyUI and companyTypesByTypes stay raw
 * JsonElement trees, so their shape is never checked here.
 */
package ru.taldaza.domain.settingsprofile

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class AppBehavior(
    val saveEntityAtStart: Boolean,
    val readOnlyUI: JsonElement,                  // любой словарь/структура
    val onlyCommentEditableInEditPeriod: Boolean,
    val companyTypesByTypes: JsonElement          // карта type -> company_types
)
