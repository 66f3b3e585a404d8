package ru.taldaza.domain.changerequest

/**
 * Один вариант причины для выбора.
 *
 * @property id идентификатор причины
 * @property name человекочитаемое значение причины
 * @property groupName название группы причины; `null`, если группы нет
 */
data class CRStatusReasonOption(
    val id: Int,
    val name: String,
    val groupName: String?
)
