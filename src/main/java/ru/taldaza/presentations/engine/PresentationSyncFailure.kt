package ru.taldaza.presentations.engine

/**
 * Причина, по которой цикл синхронизации презентаций не завершился.
 */
sealed interface PresentationSyncFailure {
    /** Сбой базы данных. */
    data object Database : PresentationSyncFailure

    /** Не хватает места на диске. */
    data object DiskSpace : PresentationSyncFailure

    /** Сбой файловой системы. */
    data object FileSystem : PresentationSyncFailure

    /** Сбой сети. */
    data object Network : PresentationSyncFailure

    /** Пользователь не авторизован. */
    data object NotLoggedIn : PresentationSyncFailure

    /** Ошибка сервера с кодом [code]. */
    data class Server(val code: Int) : PresentationSyncFailure

    /** Не удалась проверка обновления. */
    data object UpdateCheckFailed : PresentationSyncFailure
}
