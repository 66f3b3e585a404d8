package ru.taldaza.sync.codec

import ru.taldaza.sync.resolve.SyncResultCode

/**
 * Результат обработки сервером одной присланной команды.
 */
data class ProcessedCommand(
    val command: String,
    val table: String,
    val palmID: String?,
    val clientStamp: String?,
    val serverID: String?,
    val serverStamp: String?,
    val serverEntityID: String?,
    val resultCode: SyncResultCode,
    val errorMsg: String?,
    /**
     * Элементы сущности из статуса; null — если они не пришли.
     */
    val entityElements: List<StatusEntityElement>? = null,
)
