package ru.taldaza.sync.codec

/**
 * Фрагмент STATUS из ответа сервера.
 */
data class StatusAck(
    val table: String,
    val command: String?,
    val palmID: String?,
    val clientStamp: String?,
    val serverID: String?,
    val serverStamp: String?,
    val serverEntityID: String?,
    val resultCode: String?,     // код результата
    val errorMsg: String?,
)
