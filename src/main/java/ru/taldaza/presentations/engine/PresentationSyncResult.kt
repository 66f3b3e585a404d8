package ru.taldaza.presentations.engine

/** Результат запуска цикла (наблюдаемое состояние — в [PresentationSyncState]) **/
sealed interface PresentationSyncResult {
    /**
     * Finished also covers Partial and NoUpdate; only Failed carries a failure.
     */
    data class Finished(val outcome: PresentationSyncOutcome) : PresentationSyncResult
    data class Failed(val failure: PresentationSyncFailure) : PresentationSyncResult
}
