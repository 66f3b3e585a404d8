package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.taldaza.domain.activity.LocationTrackingScheduler
import ru.taldaza.domain.entity.ActivityAuxLocationDraft
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityAuxLocationWriting
import ru.taldaza.domain.usecase.ActivityLocationProvider
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.LocationFix

class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val activityWriting: ActivityWriting,
    private val auxLocationWriting: ActivityAuxLocationWriting,
    private val locationProvider: ActivityLocationProvider,
    private val settingsProvider: SettingsProfileProvider,
) : ViewModel() {

    private var loadedActualEndTime: String? = null
    private var markedCompleted: Boolean = false
    private var showRequiredQuizBanner: Boolean = false

    private var gpsStatus: GpsStatus = GpsStatus.IDLE
    private var capturedLatitude: Double? = null
    private var capturedLongitude: Double? = null

    private var auxPointsCaptured: Int = 0
    private var isCompleted: Boolean = false
    private var sessionStartEpochSec: Long? = null
    private var sessionInProgress: Boolean = false

    private var saveError: Throwable? = null

    /**
     * onComplete runs after every return from finishVisit, including early exits and failed saves.
     */
    fun finishVisitAsync(onComplete: () -> Unit): Job = viewModelScope.launch {
        finishVisit()
        onComplete()
    }

    /**
     * Captures the end location, checks the radius and saves the finished visit.
     * A failed save is kept in [saveError]; the state is published either way.
     */
    suspend fun finishVisit() {
        // Only edit mode has an activity to finish; other modes return without publishing.
        val edit = mode as? ActivityCardMode.Edit ?: return
        if (!canMarkCompletedNow()) return
        // The quiz check runs before any GPS request, so a blocked finish shows the banner without
        // capturing a location.
        if (deriveUiState().blockedByRequiredQuiz) {
            showRequiredQuizBanner = true
            publish()
            return
        }
        // Published before the suspending location request so the UI can show capturing while it
        // waits.
        gpsStatus = GpsStatus.CAPTURING
        publish()

        val fix = locationProvider.requestLocation()
        applyCapturedFix(fix)
        // One timestamp feeds both the saved end time and the radius check, so the two agree.
        val time = nowDateTime()
        val endTime = format(time)
        evaluateRadius(fix, epochSeconds(time))
        try {
            activityWriting.finish(edit.activityId, endTime, fix)
            // These run only after finish succeeds; on failure the session stays in progress and
            // can be finished again.
            sessionInProgress = false
            loadedActualEndTime = endTime
            markedCompleted = true
            isCompleted = true
            sessionStartEpochSec = null
        } catch (e: Throwable) {
            saveError = e
        }
        publish()
    }

    /**
     * Periodic pulse of the aux location track. No-ops unless the card is in edit
     * mode, a session is in progress, tracking is enabled in settings and the
     * scheduler reports that the next interval has been reached.
     */
    suspend fun trackingTick() {
        // Local copy lets mode smart-cast to Edit for activityId below.
        val mode = mode
        if (mode !is ActivityCardMode.Edit) return
        if (!sessionInProgress) return
        val sessionStart = sessionStartEpochSec ?: return
        val tracking = settingsProvider.profile.activity.card.locationTracking
        if (!tracking.enabled) return
        val now = epochSeconds(nowDateTime())
        val elapsedSec = (now - sessionStart).toInt()
        if (!LocationTrackingScheduler.shouldCapture(
                elapsedSec = elapsedSec,
                intervalSec = tracking.intervalSec,
                pointsCaptured = auxPointsCaptured,
            )
        ) return

        val fix = locationProvider.requestLocation()
        applyCapturedFix(fix)
        // A null fix is still appended with null coordinates. Only a successful append advances
        // auxPointsCaptured, so a failed one leaves the scheduler the same count next tick.
        runCatching {
            auxLocationWriting.append(
                ActivityAuxLocationDraft(
                    activityId = mode.activityId,
                    latitude = fix?.latitude,
                    longitude = fix?.longitude,
                    accuracy = fix?.accuracy,
                    speed = fix?.speed,
                    timestamp = format(nowDateTime()),
                )
            )
        }.onSuccess { auxPointsCaptured++ }
        publish()
    }

    private fun applyCapturedFix(fix: LocationFix?) {
        if (fix != null) {
            capturedLatitude = fix.latitude
            capturedLongitude = fix.longitude
            gpsStatus = GpsStatus.CAPTURED
        } else {
            // Earlier captured coordinates are kept; only the status changes.
            gpsStatus = GpsStatus.DENIED
        }
    }

    companion object {
        /**
         * Malformed input gives null instead of throwing.
         */
        fun parse(s: String): LocalDateTime? =
            runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }
}
