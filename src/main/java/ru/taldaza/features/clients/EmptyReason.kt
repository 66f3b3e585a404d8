package ru.taldaza.features.clients

/**
 * Причина empty state. Критично различать — пользователю нужно разное действие.
 */
enum class EmptyReason {
    /** Список пуст на уровне хранилища. */
    NO_DATA,

    /** После фильтров/search список пуст. CTA: «сбросить фильтры». */
    FILTERED_OUT,

    /** Advanced Search — заглушка; сообщаем пользователю вежливо, без crash / silent empty. */
    ADVANCED_SEARCH_STUB,
}
