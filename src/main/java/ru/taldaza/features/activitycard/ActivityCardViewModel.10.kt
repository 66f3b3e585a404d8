package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.taldaza.domain.activity.GeoPoint
import ru.taldaza.domain.activity.RadiusFinishEvaluation
import ru.taldaza.domain.activity.RadiusFinishGate
import ru.taldaza.domain.entity.ActivitySubTypeOption
import ru.taldaza.domain.repository.ActivityForEditReading
import ru.taldaza.domain.settingsprofile.ActivityCardJsonConfig
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.LocationFix

internal class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val catalogReading: ru.taldaza.domain.repository.ActivityCatalogReading,
    private val discussionReading: ru.taldaza.domain.repository.ActivityDiscussionReading,
    private val discussionWriting: ru.taldaza.domain.repository.ActivityDiscussionWriting,
    private val clientRequestReading: ClientRequestReading,
    private val activityWriting: ActivityWriting,
    private val activityForEditReading: ActivityForEditReading,
    private val activityReading: ActivityReading,
    private val cancellationReasonReading: CancellationReasonReading,
    private val settingsProvider: SettingsProfileProvider,
    private val clock: ActivityClock,
    private val did: () -> String,
) : ViewModel() {
    // ── State ─────────────────────────────────────────────────────────────────
    private var activityTypeID: Long? = null
    private var selectedTypeName: String? = null
    private var activitySubTypeID: Long? = null
    private var allSubTypes: List<ActivitySubTypeOption> = emptyList()
    private var groupValue: String? = null
    private var companyID: Long? = null
    private var clientID: Long? = null
    private var startTime: LocalDateTime? = null
    private var endTime: LocalDateTime? = null
    private var markedCompleted = false
    private var notes = ""
    private var agreementNotes = ""

    private var cancellationReasonID: Long? = null
    private var persistedCancelled = false
    private var saveError: Throwable? = null

    private var typeOptions: List<ActivityTypeOptionUi> = emptyList()
    private var allClients: List<ClientCatalogEntry> = emptyList()

    private var radiusWarning: RadiusFinishEvaluation? = null
    private var sessionStartEpochSec: Long? = null
    private var loadedActualStartTime: String? = null

    private suspend fun evaluateRadius(captured: LocationFix?, endEpochSec: Long) {
        val cfg = settingsProvider.getProfile().activity.card.visitConfirmation
        val (allowedM, minSec) = visitConfirmation(cfg)
        val client = companyID?.let {
            // A failed location lookup is treated the same as having no client location.
            runCatching { activityForEditReading.companyLocation(it) }.getOrNull()
        }
        val worker = captured?.let { GeoPoint(it.latitude, it.longitude) }
        // Elapsed seconds come from the session start, else from the loaded actual start, else 0.
        // For example, a start of 1000 and an end of 1065 give 65. An unparsable loaded start also
        // falls through to 0.
        val elapsed = sessionStartEpochSec
            ?.let { (endEpochSec - it).toInt() }
            ?: loadedActualStartTime
            ?.let { parse(it)?.let { time -> epochSeconds(time) } }
            ?.let { (endEpochSec - it).toInt() }
            ?: 0
        val ev = RadiusFinishGate.evaluate(worker, client, elapsed, allowedM, minSec)
        // Only evaluations that carry a warning are kept, so a passing check clears any earlier
        // warning.
        radiusWarning = if (ev.hasWarning) ev else null
    }

    private fun visitConfirmation(cfg: ActivityCardJsonConfig): Pair<Int, Int> {
        // Defaults are 500 m and 20 s. Each falls back on its own when the config is not an
        // object, the key is absent, or the value is not an integer.
        val obj = cfg.config as? JsonObject ?: return 500 to 20
        val allowed = runCatching {
            obj["AllowedRangeInMeters"]?.jsonPrimitive?.content?.toInt()
        }.getOrNull() ?: 500
        val minSec = runCatching {
            obj["MinimumDurationIsSeconds"]?.jsonPrimitive?.content?.toInt()
        }.getOrNull() ?: 20
        return allowed to minSec
    }

    companion object {
        fun parse(s: String): LocalDateTime? =
            runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }

    /**
     * Both this and nowDateTime use UTC, so differences between them are plain second counts.
     */
    private fun epochSeconds(d: LocalDateTime): Long = d.toEpochSecond(ZoneOffset.UTC)

    private fun nowDateTime(): LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)

    // ── Mutators ──────────────────────────────────────────────────────────────
    fun selectType(id: Long) {
        activityTypeID = id
        selectedTypeName = typeOptions.firstOrNull { it.id == id }?.name
        // The current subtype is kept only if it belongs to the newly chosen type. Otherwise it is
        // cleared.
        val keep = activitySubTypeID?.let { st ->
            allSubTypes.firstOrNull { it.id == st }?.activityTypeID == id
        } ?: false
        if (!keep) activitySubTypeID = null
        applyDefaultTimes(selectedTypeName)
        publish()
    }

    fun selectSubType(id: Long) {
        activitySubTypeID = id
        publish()
    }

    fun clearSubType() {
        activitySubTypeID = null
        publish()
    }

    fun selectGroup(value: String) {
        groupValue = value
        publish()
    }

    fun clearGroup() {
        groupValue = null
        publish()
    }

    fun selectCompany(id: Long) {
        companyID = id
        // The client is dropped when it belongs to another company, or when it is not in the
        // loaded list.
        clientID?.let { cid ->
            if (allClients.firstOrNull { it.id == cid }?.companyID != id) clientID = null
        }
        publish()
    }

    fun clearCompany() {
        companyID = null
        publish()
    }

    fun selectClient(id: Long) {
        clientID = id
        // Picking a client also switches to that client's company, when it is known.
        allClients.firstOrNull { it.id == id }?.companyID?.let { companyID = it }
        publish()
        reloadDiscussionsAfterScopeChange()
    }

    fun clearClient() {
        clientID = null
        publish()
        reloadDiscussionsAfterScopeChange()
    }

    fun setNotes(value: String) { notes = value; publish() }
    fun setAgreementNotes(value: String) { agreementNotes = value; publish() }
    fun setStartTime(value: LocalDateTime) { startTime = value; publish() }
    fun setEndTime(value: LocalDateTime) { endTime = value; publish() }

    fun setCompleted(value: Boolean) {
        // Turning completion on is gated, but turning it off is always allowed.
        if (value && !canMarkCompletedNow()) return
        markedCompleted = value
        publish()
    }

    /** Сохраняет активность с причиной отмены; при ошибке причина сбрасывается. */
    suspend fun cancelActivity(reasonID: Long) {
        // This does nothing outside Edit mode.
        val m = mode as? ActivityCardMode.Edit ?: return
        saveError = null
        cancellationReasonID = reasonID
        // This publishes the chosen reason before the write finishes.
        publish()
        try {
            activityWriting.update(m.activityId, currentDraft())
            // This is set only after the update succeeds.
            persistedCancelled = true
        } catch (t: Throwable) {
            saveError = t
            // The reason is reset on failure, so the card does not look cancelled.
            cancellationReasonID = null
        }
        publish()
    }

    /** Отмена с колбэком, вызываемым только при успехе. */
    fun cancelActivityAsync(reasonID: Long, onComplete: () -> Unit): Job =
        viewModelScope.launch {
            cancelActivity(reasonID)
            // cancelActivity clears saveError at its start, so a failure from an earlier attempt
            // does not block this callback.
            if (saveError == null) {
                onComplete()
            }
        }
}
