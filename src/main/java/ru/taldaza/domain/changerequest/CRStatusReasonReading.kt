package ru.taldaza.domain.changerequest

/**
 * Порт чтения справочника причин для одного действия.
 */
interface CRStatusReasonReading {
    /**
     * Причины для действия [actionTypeId].
     */
    suspend fun loadReasons(actionTypeId: Int): List<CRStatusReasonOption>
}
