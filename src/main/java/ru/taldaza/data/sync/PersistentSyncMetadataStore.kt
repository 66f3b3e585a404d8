/*
 * Keeps the last sync record and the discovered endpoints in one private SharedPreferences file,
 * so both survive process restarts. Writes go through edit chains that are applied asynchronously,
 * except clear, which commits synchronously and removes all five keys. Reads first check whether
 * the keys are present and return null when nothing was stored. Outcomes are stored as fixed
 * strings and decoded back into SyncResultKind.
 */
package ru.taldaza.data.sync

import android.content.Context
import android.content.SharedPreferences

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Singleton

import ru.taldaza.domain.SyncErrorKind
import ru.taldaza.domain.SyncResultKind
import ru.taldaza.domain.SyncSnapshot

/**
 * SharedPreferences-backed metadata store. Survives process death; holds the
 * last sync (date/outcome/number) plus the discovered-endpoint fields.
 */
@Singleton
class PersistentSyncMetadataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) : SyncMetadataStore {

    /**
     * Created lazily, so the file is first opened on first use rather than at injection time.
     */
    private val prefs: SharedPreferences by lazy {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    override suspend fun persistLastSync(date: Long, outcome: SyncResultKind, number: Int) {
        prefs.edit()
            .putLong(KEY_DATE, date)
            .putString(KEY_OUTCOME, encode(outcome))
            .putInt(KEY_NUMBER, number)
            .apply()
    }

    override suspend fun lastSync(): SyncSnapshot? {
        // The date key alone marks a stored record; if the outcome or number is missing, it falls
        // back to a default.
        if (!prefs.contains(KEY_DATE)) return null
        return SyncSnapshot(
            date = prefs.getLong(KEY_DATE, 0L),
            outcome = decode(prefs.getString(KEY_OUTCOME, null)),
            number = prefs.getInt(KEY_NUMBER, 0),
        )
    }

    /**
     * Synchronous clear of the last-sync record and of any persisted
     * discovered endpoint; `commit()` makes the wipe durable before returning.
     */
    override fun clear() {
        prefs.edit()
            .remove(KEY_DATE)
            .remove(KEY_OUTCOME)
            .remove(KEY_NUMBER)
            .remove(KEY_SYNC_ADDRESS)
            .remove(KEY_PRESENTATION_SERVER)
            .commit()
    }

    override suspend fun persistDiscoveredEndpoints(
        syncAddress: String?,
        presentationServerUrl: String?,
    ) {
        // Passing null to putString removes that key, so passing null for both values makes
        // discoveredEndpoints return null afterwards.
        prefs.edit()
            .putString(KEY_SYNC_ADDRESS, syncAddress)
            .putString(KEY_PRESENTATION_SERVER, presentationServerUrl)
            .apply()
    }

    override suspend fun discoveredEndpoints(): DiscoveredEndpoints? {
        // Either key being present is enough, and the other field then reads as null.
        if (!prefs.contains(KEY_SYNC_ADDRESS) && !prefs.contains(KEY_PRESENTATION_SERVER)) {
            return null
        }
        return DiscoveredEndpoints(
            syncAddress = prefs.getString(KEY_SYNC_ADDRESS, null),
            presentationServerUrl = prefs.getString(KEY_PRESENTATION_SERVER, null),
        )
    }

    private fun encode(outcome: SyncResultKind): String = when (outcome) {
        is SyncResultKind.Success -> OUTCOME_SUCCESS
        is SyncResultKind.Partial -> OUTCOME_PARTIAL
        is SyncResultKind.Failed -> OUTCOME_FAILED
    }

    /**
     * Failed carries an error kind that is not stored, so decode rebuilds any failed outcome as
     * Failed(Unknown("persisted")). A missing or unrecognised string decodes the same way.
     */
    private fun decode(raw: String?): SyncResultKind = when (raw) {
        OUTCOME_SUCCESS -> SyncResultKind.Success
        OUTCOME_PARTIAL -> SyncResultKind.Partial
        else -> SyncResultKind.Failed(SyncErrorKind.Unknown("persisted"))
    }

    companion object {
        const val PREFS_NAME = "wb_sync_metadata"
        const val KEY_DATE = "lastSyncDate"
        const val KEY_OUTCOME = "lastSyncOutcome"
        const val KEY_NUMBER = "lastSyncNumber"
        const val KEY_SYNC_ADDRESS = "lastSyncAddress"
        const val KEY_PRESENTATION_SERVER = "lastPresentationServerUrl"
        private const val OUTCOME_SUCCESS = "success"
        private const val OUTCOME_PARTIAL = "partial"
        private const val OUTCOME_FAILED = "failed"
    }
}
