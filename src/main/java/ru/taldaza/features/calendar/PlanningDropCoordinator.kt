/*
 * Turns dragged planning payloads into a chain of projected activity blocks on one calendar day,
 * and saves them when the user confirms. drop works out each block's type and duration from the
 * settings profile and checks it against the validator. It then publishes either the whole
 * projected list or one alert. The dropToken counter is shared by drop, confirm, cancel and clear,
 * and every suspended operation compares it with the value it captured, so results from a
 * superseded operation are dropped. confirm saves each block on its own and keeps only the failed
 * ones projected so they can be retried.
 */
package ru.taldaza.features.calendar

import androidx.lifecycle.ViewModel
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.domain.entity.ActivityTypeOption
import ru.taldaza.domain.planning.PlanningDropInput
import ru.taldaza.domain.planning.PlanningDropValidation
import ru.taldaza.domain.planning.PlanningDropValidator
import ru.taldaza.domain.planning.PlanningPrefill
import ru.taldaza.domain.repository.ActivityReading
import ru.taldaza.domain.repository.ActivityTypeReading
import ru.taldaza.domain.settingsprofile.SettingsProfile
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.CalendarClock
import ru.taldaza.domain.usecase.ClientToActivityWriting
import ru.taldaza.domain.usecase.SystemCalendarClock

class PlanningDropCoordinator @Inject constructor(
    private val settingsProvider: SettingsProfileProvider,
    private val activityTypeReading: ActivityTypeReading,
    private val activityReading: ActivityReading,
    private val activityWriting: ActivityWriting,
    private val clientToActivityWriting: ClientToActivityWriting,
) : ViewModel() {

    /**
     * Used only to supply "today" to the validator; it is a var so another clock can be set before
     * drop runs.
     */
    var clock: CalendarClock = SystemCalendarClock()

    private val _projected = MutableStateFlow<ImmutableList<ProjectedActivity>>(persistentListOf())
    val projected: StateFlow<ImmutableList<ProjectedActivity>> = _projected.asStateFlow()

    private val _alert = MutableStateFlow<PlanningDropAlert?>(null)
    val alert: StateFlow<PlanningDropAlert?> = _alert.asStateFlow()

    private val _isSaving = MutableStateFlow(false)
    val isSaving: StateFlow<Boolean> = _isSaving.asStateFlow()

    /**
     * Stays null until a non-empty type list loads; once filled it is never reset here.
     */
    private var activityTypesCache: List<ActivityTypeOption>? = null
    /**
     * Each drop, cancel and clear increments this. Async code keeps its own copy and treats a
     * mismatch as "superseded".
     */
    private var dropToken: Int = 0
    /**
     * Starts null, so the first clearIfPeriodChanged call always clears.
     */
    private var batchPeriod: CalendarPeriodModel? = null

    /** Каждый payload проходит resolve и validate; блоки ложатся подряд в пределах дня. */
    suspend fun drop(payloads: List<PlanningDragPayload>, slotStart: LocalDateTime, existingActivities: List<Activity>) {
        // The token is taken before the first suspension, so any earlier drop still running
        // becomes stale at once; the old projection is cleared even when payloads is empty.
        val token = dropToken + 1
        dropToken = token
        _projected.value = persistentListOf()
        if (payloads.isEmpty()) return

        val profile = settingsProvider.profile
        // A failed load and an empty list are handled the same way: a LoadError alert, shown only
        // if this drop is still current.
        val activityTypes = loadActivityTypes() ?: run {
            if (token == dropToken) _alert.value = PlanningDropAlert.LoadError
            return
        }
        // Midnight after slotStart's date; only block starts are compared with it.
        val dayEnd = slotStart.toLocalDate().plusDays(1).atStartOfDay()
        val projected = mutableListOf<ProjectedActivity>()
        val sameCompanyDayActivitiesCache = mutableMapOf<Long, List<Activity>>()
        var cursor = slotStart
        var rejectedByDayEnd = 0

        for ((index, payload) in payloads.withIndex()) {
            // Example: a slot at 22:30 with three 60-minute blocks places 22:30–23:30 and
            // 23:30–00:30 (if both validate). The third cursor, 00:30, is past dayEnd, so
            // rejectedByDayEnd = 3 − 2 = 1.
            if (cursor >= dayEnd) {
                rejectedByDayEnd = payloads.size - index
                break
            }
            // Chooses the activity type and duration from the company type's mappings in the
            // profile, falling back to the planning defaults.
            val resolution = PlanningPrefill.resolve(
                companyTypeName = payload.companyTypeName,
                eventsByType = profile.companyCard.types.eventsByType,
                fallbackTypeName = profile.calendar.planning.activityTypeName,
                typeDurations = profile.activity.card.times.durationByType,
                fallbackDurationMin = profile.calendar.planning.durationMin,
                activityTypes = activityTypes,
            )
            val slotEnd = cursor.plusMinutes(resolution.durationMin.toLong())
            // Keyed only by companyId, so several blocks for the same company in this drop share
            // one load.
            val sameCompanyDayActivities = sameDayActivities(
                companyId = payload.companyId,
                day = cursor,
                cache = sameCompanyDayActivitiesCache,
            ) ?: run {
                if (token == dropToken) _alert.value = PlanningDropAlert.LoadError
                return
            }
            // Overlap candidates are only the caller's existingActivities; blocks projected
            // earlier in this loop are not passed in.
            val verdict = validate(cursor, slotEnd, profile, existingActivities, sameCompanyDayActivities)
            // The loads above suspend, so the token is checked again before any state is touched.
            if (token != dropToken) return
            when (verdict) {
                // Any rejected block abandons the whole drop and the projection stays empty;
                // SilentReject sets no alert.
                PlanningDropValidation.SilentReject -> return

                PlanningDropValidation.RejectWithOverlapAlert -> {
                    _alert.value = PlanningDropAlert.Overlap; return
                }

                is PlanningDropValidation.RejectWithSameDayAlert -> {
                    _alert.value = PlanningDropAlert.SameDay(conflictLines(verdict.conflicts))
                    return
                }

                PlanningDropValidation.Valid -> Unit
            }
            // serverEntityID is null when the resolved type id is not among the loaded types.
            val typeOption = activityTypes.firstOrNull { it.id == resolution.activityTypeID }
            projected += ProjectedActivity(
                id = "projected-$index",
                startTime = PlanningDatetime.format(cursor),
                endTime = PlanningDatetime.format(slotEnd),
                activityTypeID = resolution.activityTypeID,
                activityTypeServerEntityID = typeOption?.serverEntityID,
                activityTypeName = resolution.activityTypeName,
                companyId = payload.companyId,
                clientId = payload.clientId,
                title = payload.title,
            )
            // The next block starts exactly where this one ends, so the blocks are contiguous.
            cursor = slotEnd
        }

        if (token != dropToken) return
        // Accepted blocks are published together with a NotFittingDay alert when the day ran out.
        _projected.value = projected.toImmutableList()
        if (rejectedByDayEnd > 0) {
            _alert.value = PlanningDropAlert.NotFittingDay(rejectedByDayEnd)
        }
    }

    /**
     * Formats both ends as strings and takes the drop day from the start.
     */
    private fun validate(
        start: LocalDateTime,
        end: LocalDateTime,
        profile: SettingsProfile,
        existingActivities: List<Activity>,
        sameCompanyDayActivities: List<Activity>,
    ): PlanningDropValidation = PlanningDropValidator.validate(
        input = PlanningDropInput(
            dropStart = PlanningDatetime.format(start),
            dropEnd = PlanningDatetime.format(end),
            dropDay = start.toLocalDate(),
            overlapCandidates = existingActivities,
            sameCompanySameDayActivities = sameCompanyDayActivities,
        ),
        activity = profile.activity,
        today = clock.today(),
    )

    /** Сохранение пачкой: каждый блок независимо; упавшие повторяют попытку повторным подтверждением. */
    suspend fun confirm() {
        val blocks = _projected.value
        // This guard stops empty batches and stops a second save while one is running.
        if (blocks.isEmpty() || _isSaving.value) return
        // confirm does not bump the token. A cancel, clear or new drop during saving only discards
        // the outcome; writes that have already finished remain.
        val token = dropToken
        _isSaving.value = true
        val failed = mutableListOf<ProjectedActivity>()
        for (block in blocks) {
            val typeId = block.activityTypeID
            // A block without a type id counts as failed without any write being attempted.
            if (typeId == null) {
                failed += block
                continue
            }
            // ok is false if either create or the optional client link throws.
            val ok = runCatching {
                val id = activityWriting.create(
                    ActivityDraft(
                        activityTypeID = typeId,
                        startTime = block.startTime,
                        endTime = block.endTime,
                        companyID = block.companyId,
                        null,
                    ),
                )
                block.clientId?.let { clientToActivityWriting.link(id, it) }
            }.isSuccess
            if (!ok) failed += block
        }
        // The flag is reset before the token check, so a stale confirm still ends the saving
        // state.
        _isSaving.value = false
        if (token != dropToken) return
        // Successful blocks leave the projection. Example: three blocks with one failure leave one
        // projected block and SaveError(1), and calling confirm again retries only that block.
        _projected.value = failed.toImmutableList()
        if (failed.isNotEmpty()) _alert.value = PlanningDropAlert.SaveError(failed.size)
    }

    fun reportNoPlannableTargets() {
        _alert.value = PlanningDropAlert.NoPlannableTargets
    }

    /**
     * Bumping the token invalidates any drop or confirm in flight.
     */
    fun cancel() {
        dropToken++
        _projected.value = persistentListOf()
    }

    /**
     * Clears only when the period differs by equals from the last one seen.
     */
    fun clearIfPeriodChanged(period: CalendarPeriodModel) {
        if (batchPeriod == period) return
        batchPeriod = period
        clear()
    }

    fun clear() {
        // Same effect as cancel.
        dropToken++
        _projected.value = persistentListOf()
    }

    fun dismissAlert() {
        _alert.value = null
    }

    private suspend fun loadActivityTypes(): List<ActivityTypeOption>? {
        // A failure or an empty result is not cached, so the next drop tries the load again.
        activityTypesCache?.let { return it }
        return runCatching { activityTypeReading.loadActivityTypes() }.getOrNull()
            .takeIf { it?.isNotEmpty() == true }
            ?.also { activityTypesCache = it }
    }

    // Results are cached per company for the duration of one drop; null means the load failed.
    private suspend fun sameDayActivities(
        companyId: Long?,
        day: LocalDateTime,
        cache: MutableMap<Long, List<Activity>>,
    ): List<Activity>? {
        // Without a company there is nothing to load, and the same-company check gets an empty
        // list.
        if (companyId == null) return emptyList()
        cache[companyId]?.let { return it }
        return companyDayActivities(companyId, day)?.also { cache[companyId] = it }
    }

    private suspend fun companyDayActivities(companyId: Long, day: LocalDateTime): List<Activity>? {
        // Loads from midnight of the cursor's date to the next midnight.
        val start = day.toLocalDate().atStartOfDay()
        return runCatching {
            activityReading.loadCompanyDayActivities(
                companyId = companyId,
                dayStart = PlanningDatetime.format(start),
                dayEnd = PlanningDatetime.format(start.plusDays(1)),
            )
        }.getOrNull()
    }

    /**
     * Each conflict becomes "• name, time". The name is the first non-null of client, company and
     * type name. The time is empty when startTime does not parse.
     */
    private fun conflictLines(conflicts: List<Activity>): ImmutableList<String> =
        conflicts.map { conflict ->
            val name = conflict.clientFullName ?: conflict.companyName ?: conflict.activityTypeName ?: ""
            val time = PlanningDatetime.parse(conflict.startTime)?.format(CONFLICT_FORMATTER).orEmpty()
            if (name.isEmpty()) "• $time" else "• $name, $time"
        }.toImmutableList()

    /** Debug hook: drops the payloads of one panel row and returns the number of projected blocks. */
    suspend fun dropFromPanelRowForDebug(
        panel: PlanningPanelViewModel,
        rowIndex: Int,
        slotStart: LocalDateTime,
        existingActivities: List<Activity>,
    ): Int {
        // Returns 0 when the panel is not Ready or rowIndex is out of range.
        val row = (panel.uiState.value as? PlanningPanelUiState.Ready)?.rows?.getOrNull(rowIndex)
            ?: return 0
        val payloads = panel.dragPayloads(row)
        if (payloads.isEmpty()) return 0
        drop(payloads, slotStart, existingActivities)
        // Also 0 when the drop was rejected or superseded.
        return _projected.value.size
    }

    private companion object {
        /**
         * The locale is fixed to the default when the companion initialises.
         */
        val CONFLICT_FORMATTER: DateTimeFormatter =
            DateTimeFormatter.ofPattern("dd MMM HH:mm", Locale.getDefault())
    }
}
