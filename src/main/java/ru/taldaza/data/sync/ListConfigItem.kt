/*
 * Holds one list column setting as a kotlinx-serializable record whose JSON keys match its
 * property names.
 */
package ru.taldaza.data.sync

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so a JSON object missing any of these keys still decodes and
 * leaves that property null.
 */
@Serializable
data class ListConfigItem(
    @SerialName("dbFieldName") val dbFieldName: String? = null,
    @SerialName("columnName") val columnName: String? = null,
    @SerialName("fieldType") val fieldType: Long? = null,
    @SerialName("fieldFormat") val fieldFormat: String? = null,
    @SerialName("position") val position: Long? = null,
    @SerialName("width") val width: Long? = null,
    @SerialName("isShown") val isShown: Boolean? = null,
    @SerialName("alignment") val alignment: Long? = null
)
