package ru.taldaza.domain.contactcard

/**
 * Элемент справочника в виде пары «значение + отображаемое имя».
 *
 * @property id идентификатор элемента.
 * @property name отображаемое имя.
 */
data class ContactReference(
    val id: Long,
    val name: String,
)
