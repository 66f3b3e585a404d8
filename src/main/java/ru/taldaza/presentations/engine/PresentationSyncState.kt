/*
 * Models the phases of a sync cycle as one sealed state type: single objects for steps without
 * data, a progress pair for part downloads, and Finished or Failed cases carrying the same
 * payloads as PresentationSyncResult. getBreadcrumbName maps every case to a fixed camelCase
 * label.
 */
package ru.taldaza.presentations.engine

/**
 * Фаза инкрементального цикла синхронизации.
 */
sealed interface PresentationSyncState {
    data object Idle : PresentationSyncState

    data object CheckingUpdate : PresentationSyncState

    data object SendingClientFiles : PresentationSyncState

    data object RequestingParts : PresentationSyncState

    /**
     * Progress counts; nothing here keeps received within total.
     */
    data class DownloadingParts(
        val received: Int,
        val total: Int
    ) : PresentationSyncState

    data object Assembling : PresentationSyncState

    data object SwappingFolders : PresentationSyncState

    data object ReportingComplete : PresentationSyncState

    data class Finished(val outcome: PresentationSyncOutcome) : PresentationSyncState

    data class Failed(val failure: PresentationSyncFailure) : PresentationSyncState

    /** Короткое имя крошки для наблюдателя **/
    fun getBreadcrumbName(): String {
        // The when has no else branch, so adding a state without a label here fails to compile.
        return when (this) {
            Idle -> "idle"
            CheckingUpdate -> "checkingUpdate"
            SendingClientFiles -> "sendingClientFiles"
            RequestingParts -> "requestingParts"
            is DownloadingParts -> "downloadingParts"
            Assembling -> "assembling"
            SwappingFolders -> "swappingFolders"
            ReportingComplete -> "reportingComplete"
            is Finished -> "finished"
            is Failed -> "failed"
        }
    }
}
