package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.time.LocalDateTime
import ru.taldaza.data.repository.ActivityUniqueIdReading
import ru.taldaza.domain.activity.BrandPresentationStatistics
import ru.taldaza.domain.activity.SingleInProgressGate
import ru.taldaza.domain.entity.DiscussedBrand
import ru.taldaza.domain.repository.ActivityForEditReading
import ru.taldaza.domain.settingsprofile.ActivityRole
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityLocationProvider
import ru.taldaza.domain.usecase.ActivityWriting

class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val activityWriting: ActivityWriting,
    private val activityForEditReading: ActivityForEditReading,
    private val locationProvider: ActivityLocationProvider,
    private val settingsProvider: SettingsProfileProvider,
    private val presentationDemoIdReading: ActivityUniqueIdReading,
) : ViewModel() {

    private var auxPointsCaptured: Int = 0
    private var discussionActivityID: Long? = null
    private var loadedActualStartTime: String? = null
    private var presentationBrandWarning: String? = null
    private var saveError: Throwable? = null
    private var sessionInProgress: Boolean = false
    private var sessionStartEpochSec: Long? = null
    private var startBlockedByInProgress: Boolean = false
    private var discussedBrands: List<DiscussedBrand> = emptyList()
    private var gpsStatus: GpsStatus = GpsStatus.CAPTURING

    companion object {
        /** Parses a stored time; null when it does not match [FORMATTER]. */
        fun parse(s: String): LocalDateTime? =
            runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }

    suspend fun presentationDemoId(): String? {
        val edit = mode as? ActivityCardMode.Edit ?: return null
        return presentationDemoIdReading.invoke(edit.activityId)
    }

    /**
     * Applies the brand percentages reported by a presentation and, when a
     * discussion activity is known, persists them. Brands that could not be
     * matched are shown as a warning.
     */
    suspend fun applyBrandStatistics(json: String) {
        if (!settingsProvider.profile.discussions.brandPercentages.fromPresentations) return
        val statistics = BrandPresentationStatistics.parse(json) ?: return
        // Ignored or empty statistics leave the current percentages untouched.
        if (statistics.ignoreStat || statistics.items.isEmpty()) return
        val percentages = BrandPresentationStatistics.percentages(statistics, discussedBrands)
        for ((brandId, percentage) in percentages.percentageByBrandId) {
            setBrandPercentage(brandId, percentage)
        }
        // Without a discussion activity ID the percentages stay in memory only; a save failure
        // still lets the warning publish.
        discussionActivityID?.let { activityId ->
            try {
                persistDiscussions(activityId)
            } catch (e: Throwable) {
                saveError = e
            }
        }
        // Null when every brand matched; otherwise e.g. "A, B".
        presentationBrandWarning = percentages.unmatchedBrands
            .takeIf { it.isNotEmpty() }
            ?.joinToString(", ")
        publish()
    }

    fun dismissPresentationBrandWarning() {
        presentationBrandWarning = null
        publish()
    }

    fun applyBrandStatisticsAsync(json: String): Job =
        viewModelScope.launch { applyBrandStatistics(json) }

    fun shouldAutoStartOnPresentation(): Boolean {
        if (mode !is ActivityCardMode.Edit) return false
        if (!settingsProvider.profile.app.behavior.saveEntityAtStart) return false
        val role = effectiveRole()
        if (role == null ||
            !settingsProvider.profile.activity.profiles.profile(role).startStop.enabled
        ) return false
        // Group events never start automatically, even when start/stop is enabled for the role.
        if (role == ActivityRole.GROUP_EVENT) return false
        // A card that already has a start time or a running session is never started again.
        return loadedActualStartTime == null && !sessionInProgress
    }

    /** Returns true when the presentation may be opened. */
    suspend fun prepareForPresentation(): Boolean {
        if (!shouldAutoStartOnPresentation()) return true
        startVisit()
        // The presentation opens only if a start time now exists, so a blocked or failed start
        // keeps it closed.
        return loadedActualStartTime != null
    }

    fun prepareForPresentationAsync(onReady: () -> Unit): Job =
        viewModelScope.launch {
            if (prepareForPresentation()) onReady()
        }

    suspend fun startVisit() {
        val edit = mode as? ActivityCardMode.Edit ?: return
        // Cleared first so a block from an earlier attempt does not persist.
        startBlockedByInProgress = false
        // A failed count is treated as no visits in progress.
        val inProgress = runCatching {
            activityForEditReading.inProgressVisitCount(edit.activityId)
        }.getOrDefault(0)
        if (!SingleInProgressGate.canStart(inProgress)) {
            startBlockedByInProgress = true
            publish()
            return
        }
        // Publishing here shows the capturing state while the location request is pending.
        gpsStatus = GpsStatus.CAPTURING
        publish()
        val fix = locationProvider.requestLocation()
        applyCapturedFix(fix)
        // The fix is awaited before reading the clock, and the same instant feeds both the stored
        // string and the epoch seconds, so they always agree.
        val time = nowDateTime()
        val startTime = format(time)
        try {
            activityWriting.start(edit.activityId, startTime, fix)
            // Session state changes only after the write succeeds; on failure the card stays not
            // started and the error is shown.
            sessionInProgress = true
            loadedActualStartTime = startTime
            sessionStartEpochSec = epochSeconds(time)
            auxPointsCaptured = 0
        } catch (e: Throwable) {
            saveError = e
        }
        publish()
    }
}
