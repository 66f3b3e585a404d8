/*
 * Gathers diagnostic fields from optional credential, sync-state, app-version, device and file
 * sources into a support report. collect reads the stores first, then builds ReportMetadata from
 * those results plus Build, Locale and file-system lookups, and pairs it with the stored key id. A
 * source that is absent or fails, or a string that is empty, leaves its field null instead of
 * stopping the report.
 */
package ru.taldaza.supportreport.internal

import android.os.Build
import java.io.File
import java.util.Locale
import ru.taldaza.core.security.SecureCredentialStore
import ru.taldaza.core.security.StoredCredentials
import ru.taldaza.data.sync.DiscoveredEndpoints
import ru.taldaza.data.sync.SyncState
import ru.taldaza.data.sync.SyncStateStore
import ru.taldaza.domain.AppVersionProvider
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

/**
 * Composes [ReportMetadata] and the stored key id into a [CollectedReport].
 *
 * Every read is tolerant of missing data and swallows *all* throwables (not just
 * [Exception]), so a report can still be built when any source is absent or fails.
 */
class ReportMetadataCollector(
    private val credentialStore: SecureCredentialStore? = null,
    private val appVersionProvider: AppVersionProvider? = null,
    private val syncStateStore: SyncStateStore? = null,
    private val databaseFile: File? = null,
    private val filesDir: File? = null,
    private val crashSignal: String? = null,
    private val crashId: String? = null,
) {

    internal suspend fun collect(hashes: List<String>): CollectedReport {
        // Credentials are retrieved once and reused for both login and keyId, so both values come
        // from the same read.
        val credentials: StoredCredentials? = runCatching { credentialStore?.retrieve() }.getOrNull()
        // The three sync-store reads are wrapped separately, so a failure in one still keeps the
        // results of the others.
        val state: SyncState? = runCatching { syncStateStore?.read() }.getOrNull()
        val lastSync: SyncSnapshot? = runCatching { syncStateStore?.lastSync() }.getOrNull()
        val endpoints: DiscoveredEndpoints? = runCatching { syncStateStore?.discoveredEndpoints() }.getOrNull()

        // For deviceModel, an empty manufacturer and model give " ", which trim makes "" and
        // nullIfEmpty makes null.
        val metadata = ReportMetadata(
            uniqueUserName = state?.uniqueUserName?.nullIfEmpty(),
            login = credentials?.login?.nullIfEmpty(),
            syncAddress = endpoints?.syncAddress?.nullIfEmpty(),
            presentationServerUrl = endpoints?.presentationServerUrl?.nullIfEmpty(),
            marketingVersion = runCatching { appVersionProvider?.marketingVersion }.getOrNull()?.nullIfEmpty(),
            buildNumber = runCatching { appVersionProvider?.buildNumber }.getOrNull()?.nullIfEmpty(),
            deviceModel = runCatching {
                "${Build.MANUFACTURER} ${Build.MODEL}".trim()
            }.getOrNull()?.nullIfEmpty(),
            osVersion = runCatching { "Android ${Build.VERSION.RELEASE}" }.getOrNull()?.nullIfEmpty(),
            locale = runCatching { Locale.getDefault().toLanguageTag() }.getOrNull()?.nullIfEmpty(),
            currentNumber = state?.currentNumber?.toLong(),
            lastSuccess = state?.lastSuccessNumber?.toLong(),
            lastCycleEpochMillis = lastSync?.date,
            lastCycleOutcome = lastSync?.let { outcomeLabel(it.outcome) },
            databaseSizeBytes = databaseFile?.let { fileSizeBytes(it) },
            freeSpaceBytes = filesDir?.let { freeSpaceBytes(it) },
            crashSignal = crashSignal?.nullIfEmpty(),
            crashId = crashId?.nullIfEmpty(),
        )
        return CollectedReport(
            metadata = metadata,
            keyId = credentials?.keyInfo?.keyId?.nullIfEmpty(),
        )
    }

    /**
     * The when has no else branch, so adding another SyncResultKind case stops this from compiling
     * until it gets a label here.
     */
    private fun outcomeLabel(outcome: SyncResultKind): String = when (outcome) {
        is SyncResultKind.Success -> "success"
        is SyncResultKind.Partial -> "partial"
        is SyncResultKind.Failed -> "failed"
    }

    /**
     * A missing file yields null rather than 0, so the report tells an absent database apart from
     * an empty one.
     */
    private fun fileSizeBytes(file: File): Long? = runCatching {
        if (file.exists()) file.length() else null
    }.getOrNull()

    /**
     * usableSpace is the number of bytes this process may still write on the volume holding dir.
     */
    private fun freeSpaceBytes(dir: File): Long? = runCatching { dir.usableSpace }.getOrNull()

    /**
     * Only "" becomes null, while whitespace-only strings are kept as they are.
     */
    private fun String.nullIfEmpty(): String? = ifEmpty { null }
}
