package ru.taldaza.features.companies

/** Тип ввода строки edit-формы. */
private enum class EditRowKind { TEXT, SELECT, SWITCH }
