package ru.taldaza.app.sync

import kotlinx.coroutines.flow.Flow
import ru.taldaza.domain.SyncOutcome
import ru.taldaza.domain.SyncProgress

/** Narrow role for the CRM sync cycle: its progress stream and one run. */
interface CrmSyncStep {
    val crmProgress: Flow<SyncProgress>

    suspend fun runCrm(): SyncOutcome
}
