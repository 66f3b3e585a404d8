package ru.taldaza.sync.conflict

/**
 * Локальные штампы записи: `ServerID` и `ClientStamp`; `null`, если значения нет.
 */
data class LocalRecordStamps(
    val serverID: Long?,
    val clientStamp: Long?,
)
