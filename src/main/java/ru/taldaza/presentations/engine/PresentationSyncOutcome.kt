package ru.taldaza.presentations.engine

/** Терминальный исход фонового цикла **/
sealed interface PresentationSyncOutcome {
    /** Обновление доставлено: [files] файлов, [parts] частей **/
    data class Synced(val files: Int, val parts: Int) : PresentationSyncOutcome

    /** Синхронизация прошла не полностью: [skippedFiles] файл(ов) пропущено **/
    data class Partial(val skippedFiles: Int) : PresentationSyncOutcome

    /** Обновлений нет **/
    data object NoUpdate : PresentationSyncOutcome
}
