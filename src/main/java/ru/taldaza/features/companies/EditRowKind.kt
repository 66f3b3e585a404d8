package ru.taldaza.features.companies

/** Тип ввода строки edit-формы. */
internal enum class EditRowKind { TEXT, SELECT, SWITCH }
