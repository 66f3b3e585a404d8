package ru.taldaza.domain.changerequest

/** Порядок сортировки списка заявок. */
enum class ChangeRequestSort { NEW_FIRST, OLD_FIRST, BY_STATUS }
