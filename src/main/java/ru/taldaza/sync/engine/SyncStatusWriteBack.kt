package ru.taldaza.sync.engine

import ru.taldaza.sync.conflict.LocalRecordStamps
import ru.taldaza.sync.conflict.StatusAckDecision

/**
 * Применяет решение по upload'у (`StatusAckDecision`) к локальной
 * строке и читает её stamp'ы ([LocalRecordStamps]).
 */
interface SyncStatusWriteBack {

    /**
     * Применить [decision] к строке [palmID] таблицы [table].
     *
     * @param decision решение по upload'у
     * @param table    имя таблицы
     * @param palmID   локальный PK строки
     */
    fun apply(decision: StatusAckDecision, table: String, palmID: Long): Boolean

    /**
     * Прочитать текущие stamp'ы локальной строки [palmID] таблицы [table].
     */
    fun localStamps(table: String, palmID: Long): LocalRecordStamps?
}
