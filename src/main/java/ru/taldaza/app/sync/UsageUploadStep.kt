package ru.taldaza.app.sync

/**
 * Narrow role for uploading usage snapshots.
 */
interface UsageUploadStep {
    /**
     * SyncStepRunner ignores failures other than cancellation. Cancellation skips presenter work.
     */
    suspend fun runUsageUpload()
}
