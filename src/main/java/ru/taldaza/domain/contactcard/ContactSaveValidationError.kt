package ru.taldaza.domain.contactcard

/**
 * Нарушение клиентских правил сохранения черновика.
 *
 * [ContactSaveValidator] не знает про id/label конкретных полей.
 */
enum class ContactSaveValidationError {
    /** Фамилия пустая/blank. */
    LAST_NAME_EMPTY,

    /** Нет ни одного живого place, в котором заданы и company, и тип.
     * Черновик без единого места сюда же. */
    NO_VALID_PLACE,

    /** Рабочий или домашний email непустой, но не похож на email (нет `@` с непустой
     * частью до и доменом после). Пустой — ок, поле optional. */
    INVALID_EMAIL,

    /** Раб./Моб./Дом. непустой, но не похож на номер: символы только из
     * `0123456789+-() `, и есть хотя бы одна цифра. Пустой — ок. */
    INVALID_PHONE,
}
