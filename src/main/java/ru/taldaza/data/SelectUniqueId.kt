/*
 * Wraps a single row that holds one nullable UniqueId string.
 */
package ru.taldaza.data

data class SelectUniqueId (
    val UniqueId: String?,
)
