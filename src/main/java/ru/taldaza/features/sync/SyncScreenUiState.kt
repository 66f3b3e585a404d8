package ru.taldaza.features.sync

/**
 * UI-модель экрана синхронизации.
 * Строковые поля — resource-ключи.
 */
data class SyncScreenUiState(
    val displayState: SyncDisplayState = SyncDisplayState.Idle,
    val lockedBannerVisible: Boolean = false,
    /** Ключ строки для фазы, null если не используется */
    val phaseKey: String? = null,
    /** Ключ строки для счётчика пакетов, null если не используется */
    val counterKey: String? = null,
    val totalDownloadedRecords: Int = 0,
    val batchIndex: Int = 0,
    val applyingProcessed: Int = 0,
    val applyingTotal: Int = 0,
    val errorReasonKey: String? = null,
    val showReportButton: Boolean = false,
    val lastSyncDate: Long? = null,
    // coordinated stage state
    val dataStage: SyncStageState = SyncStageState.Pending,
    val presentationsStage: SyncStageState = SyncStageState.Pending,
    // presenter stage detail
    val presenterPhaseKey: String? = null,
    val presenterCounterKey: String? = null,
    val presenterReceived: Int = 0,
    val presenterTotal: Int = 0,
    val presenterVolumeBytes: Long = 0,
    val presentationsReasonKey: String? = null,
    val crmDeliveryComplete: Boolean = false,
)
