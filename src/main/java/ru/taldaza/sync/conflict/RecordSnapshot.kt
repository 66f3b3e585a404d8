package ru.taldaza.sync.conflict

/**
 * Снимок состояния строки локальной таблицы, нужный [ConflictResolver].
 *
 * @param existsByServerID строка найдена по `ServerID`.
 * @param existsByID строка найдена по `ID`.
 * @param serverStamp `ServerStamp` найденной строки; `null`, если его нет.
 * @param clientStamp `ClientStamp` найденной строки; `null`, если его нет.
 * @param localID локальный идентификатор строки; `null`, если неизвестен.
 */
data class RecordSnapshot(
    val existsByServerID: Boolean,
    val existsByID: Boolean,
    val serverStamp: Long?,
    val clientStamp: Long?,
    val localID: Long? = null,
)
