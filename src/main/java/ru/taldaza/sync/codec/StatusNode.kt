/*
 * Holds one status acknowledgement as strings, plus optional entity elements, as StatusWriter.ack
 * builds it from a processed command.
 */
package ru.taldaza.sync.codec

data class StatusNode(
    val command: String?,
    val table: String?,
    val palmID: String?,
    val clientStamp: String?,
    val serverID: String?,
    val serverStamp: String?,
    val serverEntityID: String?,
    val resultCode: String?,
    val errorMsg: String?,
    val entityElements: List<StatusEntityElement>? = null
)
