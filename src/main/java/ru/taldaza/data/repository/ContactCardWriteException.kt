package ru.taldaza.data.repository

/**
 * Ошибка записи контактной карточки — подтип [IllegalArgumentException].
 */
class ContactCardWriteException(message: String) : IllegalArgumentException(message)
