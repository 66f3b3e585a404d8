/*
 * One server request record: id, numeric type code and optional text.
 */
package ru.taldaza.sync.registry

data class ServerRequestRow(
    val id: Int,
    val type: Int,
    val request: String?,
)
