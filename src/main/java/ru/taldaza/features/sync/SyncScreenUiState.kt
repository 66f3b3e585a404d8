package ru.taldaza.features.sync

/**
 * UI-модель экрана синхронизации.
 * Строковые поля — resource-ключи.
 */
data class SyncScreenUiState(
    val displayState: SyncDisplayState = SyncDisplayState.Idle,
    val firstSync: Boolean = false,
    /** Ключ строки для фазы, null если не используется */
    val progressLabelKey: String? = null,
    /** Ключ строки для счётчика пакетов, null если не используется */
    val progressCounterKey: String? = null,
    val downloadedCount: Int = 0,
    val downloadedBatches: Int = 0,
    val applyingProcessed: Int = 0,
    val applyingTotal: Int = 0,
    val errorReasonKey: String? = null,
    val isNetworkError: Boolean = false,
    val lastSynced: Long? = null,
    // coordinated stage state
    val stageState: SyncStageState = SyncStageState.Pending,
    val presenterStageState: SyncStageState = SyncStageState.Pending,
    // presenter stage detail
    val presenterProgressLabelKey: String? = null,
    val presenterProgressCounterKey: String? = null,
    val presenterDownloaded: Int = 0,
    val presenterTotal: Int = 0,
    val presenterVolumeBytes: Long = 0,
    val presenterErrorReasonKey: String? = null,
    val crmDeliveryComplete: Boolean = false,
)
