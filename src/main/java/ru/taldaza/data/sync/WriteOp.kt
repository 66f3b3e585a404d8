package ru.taldaza.data.sync

/**
 * Тип write-операции над записью в локальной БД.
 */
enum class WriteOp { INSERT, UPDATE, DELETE }
