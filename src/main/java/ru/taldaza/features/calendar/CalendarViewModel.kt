/*
 * Backs the calendar screen by combining a persisted anchor day, view mode and hour preset into a
 * period, which drives a range query whose activity list becomes the UI state. Each navigation
 * change updates a local flow and is then written by hand into SavedStateHandle, so a restored
 * process reopens the same period. Planning filters are loaded from and saved to the visible-items
 * store instead. Taps, double taps and drags only set pending values in state flows; the screen
 * shows a card or dialog for them and then calls the matching confirm or cancel method, which does
 * any write in viewModelScope and clears the pending value.
 */
package ru.taldaza.features.calendar

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import javax.inject.Inject
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import ru.taldaza.domain.activity.ActivityCardValidator
import ru.taldaza.domain.entity.Activity
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.domain.planning.CalendarPlanningSelection
import ru.taldaza.domain.planning.CalendarVisibleItemsStore
import ru.taldaza.domain.repository.ActivityForEditReading
import ru.taldaza.domain.repository.ActivityReading
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.CalendarClock
import ru.taldaza.domain.usecase.CalendarPeriod
import ru.taldaza.domain.usecase.CalendarView
import ru.taldaza.domain.usecase.ClientToActivityWriting
import ru.taldaza.domain.usecase.HourPreset
import ru.taldaza.domain.usecase.SystemCalendarClock

/**
 * Calendar state via StateFlow; the navigation axis [anchorEpochDay] / [viewName] / [presetName]
 * persists through [SavedStateHandle].
 *
 * Behavior:
 *  - single tap — create card on a slot, edit card on an activity;
 *  - double tap — confirmation → soft-delete + cascading client links;
 *  - drag&drop — confirmation → update with the new times.
 */
class CalendarViewModel
    @Inject
    constructor(
        private val reading: ActivityReading,
        private val settingsProvider: SettingsProfileProvider,
        private val activityWriting: ActivityWriting,
        private val clientToActivityWriting: ClientToActivityWriting,
        private val activityForEditReading: ActivityForEditReading,
        private val visibleItemsStore: CalendarVisibleItemsStore,
        private val savedStateHandle: SavedStateHandle,
    ) : ViewModel() {
        // Every today/now decision in this class comes from this one clock: landing period, slot
        // defaults, drag window and the today check.
        private val clock: CalendarClock = SystemCalendarClock()

        /** Pending card-open intent: create for a slot, edit for an existing activity. */
        sealed interface CardPresentation {
            data class Create(val slotStart: LocalDateTime) : CardPresentation
            data class Edit(val activityId: Long) : CardPresentation
        }

        // Null means no card is open; dismissCard, onCardSaved and onCardDeleted all reset it to
        // null.
        private val _cardPresentation = MutableStateFlow<CardPresentation?>(null)
        val cardPresentation: StateFlow<CardPresentation?> = _cardPresentation.asStateFlow()

        /** Pending double-tap delete confirmation. */
        private val _deleteConfirmActivityId = MutableStateFlow<Long?>(null)
        val deleteConfirmActivityId: StateFlow<Long?> = _deleteConfirmActivityId.asStateFlow()

        /** Pending drag reschedule awaiting confirmation. */
        data class PendingReschedule(
            val id: Long,
            val currentStart: String,
            val newStart: String,
            val newEnd: String,
        )

        // Null means no drag is waiting; a non-null value holds the wire-format times until
        // confirmReschedule or cancelReschedule clears it.
        private val _pendingReschedule = MutableStateFlow<PendingReschedule?>(null)
        val pendingReschedule: StateFlow<PendingReschedule?> = _pendingReschedule.asStateFlow()

        // Reads the saved anchor once, defaulting to today's epoch day, and writes it straight
        // back so the key exists even on a first launch; from then on the local flow is the
        // source, and step and goToToday mirror each change into the handle.
        private val anchorEpochDay = MutableStateFlow(
            savedStateHandle.getStateFlow(KEY_ANCHOR, clock.today().toEpochDay()).value,
        ).also { savedStateHandle[KEY_ANCHOR] = it.value }
        // View and preset are kept as enum name strings so they fit in the handle; an unknown
        // stored name falls back through parseView and parsePreset instead of failing.
        private val viewName = MutableStateFlow(savedStateHandle.get<String>(KEY_VIEW) ?: CalendarView.WEEK.name)
        private val presetName = MutableStateFlow(savedStateHandle.get<String>(KEY_PRESET) ?: HourPreset.WORKING_HOURS.name)

        /** Chosen hour-row height (dp), clamped and persisted. */
        private val _hourRowHeight = MutableStateFlow(
            clampHourRowHeight(savedStateHandle.get<Float>(KEY_HOUR_ROW_HEIGHT) ?: HOUR_ROW_HEIGHT_DEFAULT),
        )
        // The saved value is clamped on restore as well, so an out-of-range stored height never
        // reaches the UI.
        val hourRowHeight: StateFlow<Float> = _hourRowHeight.asStateFlow()

        /** Planning visibility filters, loaded from and saved to [visibleItemsStore]. */
        private val _planningSelection = MutableStateFlow(
            CalendarPlanningSelection.parse(visibleItemsStore.loadMask()),
        )
        // The initial value is parsed from the stored mask, and each toggle writes the new mask
        // back through setPlanningSelection.
        val planningSelection: StateFlow<CalendarPlanningSelection> = _planningSelection.asStateFlow()

        // Recomputes whenever any of the three axis flows changes. WhileSubscribed(5_000) keeps
        // the upstream alive for five seconds after the last collector leaves, and
        // defaultLanding(today) is shown until combine first emits.
        val period: StateFlow<CalendarPeriodModel> =
            combine(anchorEpochDay, viewName, presetName) { epoch, view, preset ->
                CalendarPeriodModel(
                    anchorDate = LocalDate.ofEpochDay(epoch),
                    view = parseView(view),
                    hourPreset = parsePreset(preset),
                )
            }.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = CalendarPeriodModel.defaultLanding(clock.today()),
            )

        // flatMapLatest cancels the previous range query each time the period changes, so only the
        // newest window's activities reach the state. catch replaces a failure with Error, which
        // ends the upstream, so Error is the last value this pipeline emits.
        val uiState: StateFlow<CalendarUiState> =
            period
                .flatMapLatest { model ->
                    val range = model.rangeWindow()
                    // Each activity list is paired with the model that produced its range, so
                    // deriveUiState never mixes a new period with old data.
                    reading.observeRange(range.start, range.end).map { model to it }
                }
                .map { (model, activities) -> deriveUiState(model, activities) }
                .catch { emit(CalendarUiState.Error) }
                .flowOn(Dispatchers.Default)
                .stateIn(
                    scope = viewModelScope,
                    started = SharingStarted.WhileSubscribed(5_000),
                    initialValue = CalendarUiState.Loading,
                )

        fun isOnToday(): Boolean = period.value.isOnToday(clock)

        fun today(): LocalDate = clock.today()

        fun now(): LocalDateTime = clock.now()

        /** Switches the view mode; the anchor date stays. */
        fun setView(view: CalendarView) {
            // Only the view changes and the anchor stays, so period recombines with the same
            // anchor day in the new mode.
            viewName.value = view.name
            savedStateHandle[KEY_VIEW] = view.name
        }

        /** Switches the visible hour preset. */
        fun setHourPreset(preset: HourPreset) {
            presetName.value = preset.name
            savedStateHandle[KEY_PRESET] = preset.name
        }

        /** Moves the anchor by one period of the current view. */
        fun step(direction: Int) {
            // Steps from anchorEpochDay and viewName directly, not from the last emitted period.
            val next = CalendarPeriod.step(LocalDate.ofEpochDay(anchorEpochDay.value), parseView(viewName.value), direction)
            // The handle is written right after the in-memory flow, so a restore after process
            // death lands on the same anchor.
            anchorEpochDay.value = next.toEpochDay()
            savedStateHandle[KEY_ANCHOR] = next.toEpochDay()
        }

        /** Returns the anchor to today; the view mode stays. */
        fun goToToday() {
            val today = clock.today()
            anchorEpochDay.value = today.toEpochDay()
            savedStateHandle[KEY_ANCHOR] = today.toEpochDay()
        }

        /** Sets the hour-row height, clamped and persisted. */
        fun setHourRowHeight(heightDp: Float) {
            // Out-of-range input is clamped, for example 200 becomes 120 and 10 becomes 28, and
            // the clamped value is the one that is stored.
            val clamped = clampHourRowHeight(heightDp)
            _hourRowHeight.value = clamped
            savedStateHandle[KEY_HOUR_ROW_HEIGHT] = clamped
        }

        /** Applies the planning selection and saves its mask. */
        private fun setPlanningSelection(selection: CalendarPlanningSelection) {
            _planningSelection.value = selection
            // The store gets the same mask that the new selection carries, so a later parse of
            // loadMask restores this selection.
            visibleItemsStore.saveMask(selection.mask)
        }

        // Each toggle derives the next selection from the current one, so two quick toggles of the
        // same filter cancel out.
        fun togglePlanningCompanies() = setPlanningSelection(_planningSelection.value.togglingCompanies())

        fun togglePlanningClients() = setPlanningSelection(_planningSelection.value.togglingClients())

        fun togglePlanningTargetOnly() = setPlanningSelection(_planningSelection.value.togglingTargetOnly())

        /** Opens the create card at the start of the tapped hour. */
        fun onSlotTap(
            date: LocalDate,
            hour: Int,
        ) {
            // The hour must lie in 0..23, or atTime throws; for example, hour 14 opens the card at
            // 14:00 of that date.
            _cardPresentation.value = CardPresentation.Create(date.atTime(hour, 0))
        }

        /** Opens the create card at noon today. */
        fun onNewActivity() {
            _cardPresentation.value = CardPresentation.Create(
                clock.today().atTime(12, 0),
            )
        }

        /** Opens the edit card for the activity. */
        fun onCellTap(activity: Activity) {
            _cardPresentation.value = CardPresentation.Edit(activity.id)
        }

        /** Asks for delete confirmation when double-tap delete is enabled and the activity isn't completed. */
        fun onCellDoubleTap(activity: Activity) {
            // isCompleted is nullable, so the comparison with true treats null as not completed;
            // the setting is read from the profile on every tap.
            if (!settingsProvider.profile.calendar.dayManagement.deleteByDoubleTap ||
                activity.isCompleted == true
            ) {
                return
            }
            _deleteConfirmActivityId.value = activity.id
        }

        /** Soft-deletes the activity and cascades to its client links; failures are ignored. */
        fun confirmDoubleTapDelete() {
            // The id is read before the coroutine starts, so the write targets the activity that
            // was shown even if the state changes later.
            val id = _deleteConfirmActivityId.value ?: return
            viewModelScope.launch {
                runCatching {
                    // cascadeForActivity runs only if softDelete returns without throwing, because
                    // both calls share one runCatching block.
                    activityWriting.softDelete(id)
                    clientToActivityWriting.cascadeForActivity(id)
                }
                // Cleared after the attempt whether it succeeded or not, so the dialog stays up
                // until the writes finish.
                _deleteConfirmActivityId.value = null
            }
        }

        fun cancelDoubleTapDelete() {
            _deleteConfirmActivityId.value = null
        }

        /**
         * Completed activities and those outside the allowed window can't be dragged.
         */
        fun isDraggable(activity: Activity): Boolean {
            if (activity.isCompleted == true) return false
            // A startTime shorter than eight characters, or one that is not a valid date, makes
            // the activity not draggable.
            val date = parseDate(activity.startTime) ?: return false
            return ActivityCardValidator.withinWindow(
                date = date,
                isCreate = false,
                activity = settingsProvider.profile.activity,
                today = clock.today(),
            )
        }

        /**
         * No-op when the start didn't move; otherwise waits for confirmation.
         */
        fun beginReschedule(
            id: Long,
            currentStart: String,
            newStart: String,
            newEnd: String,
        ) {
            // Only the start string is compared, so a drop that changes only the end time opens no
            // confirmation.
            if (newStart == currentStart) return
            _pendingReschedule.value = PendingReschedule(id, currentStart, newStart, newEnd)
        }

        /** Rewrites the activity with the new times, keeping its other fields as loaded. */
        fun confirmReschedule() {
            val pending = _pendingReschedule.value ?: return
            viewModelScope.launch {
                runCatching {
                    // If the activity can no longer be loaded, nothing is written, but the pending
                    // value is still cleared below.
                    val edit = activityForEditReading.load(pending.id)
                    if (edit != null) {
                        // The draft copies every loaded field except the two times, so the drop
                        // changes only startTime and endTime.
                        activityWriting.update(
                            id = pending.id,
                            draft =
                                ActivityDraft(
                                    activityTypeID = edit.activityTypeID,
                                    startTime = pending.newStart,
                                    endTime = pending.newEnd,
                                    companyID = edit.companyID,
                                    notes = edit.notes,
                                    agreementNotes = edit.agreementNotes,
                                    isCompleted = edit.isCompleted,
                                    cancellationReasonID = edit.cancellationReasonID,
                                    activitySubTypeID = edit.activitySubTypeID,
                                ),
                        )
                    }
                }
                _pendingReschedule.value = null
            }
        }

        fun cancelReschedule() {
            _pendingReschedule.value = null
        }

        /**
         * The reschedule confirmation text from the templates with {old}/{new};
         * `{new_day}` is filled only when the day changes.
         */
        fun rescheduleBodyText(
            sameDayTemplate: String,
            newDayTemplate: String,
        ): String {
            // Returns an empty string when nothing is pending or when the new start cannot be
            // parsed.
            val pending = _pendingReschedule.value ?: return ""
            val oldStart = parseDateTime(pending.currentStart)
            val newStart = parseDateTime(pending.newStart) ?: return ""
            val locale = Locale.getDefault()
            val time = DateTimeFormatter.ofPattern("HH:mm", locale)
            val weekday = DateTimeFormatter.ofPattern("EEEE, d MMMM", locale)
            // If the old start cannot be parsed, the new time stands in for it, and the same-day
            // template is chosen below.
            val oldText = oldStart?.format(time) ?: newStart.format(time)
            val newText = newStart.format(time)
            // Example: an old start at 09:30 and a new start at 14:00 on the next day pick
            // newDayTemplate, with the weekday text built from the new start; the same day picks
            // sameDayTemplate.
            return if (oldStart != null && oldStart.toLocalDate() != newStart.toLocalDate()) {
                substitute(newDayTemplate, oldText, newText, newStart.format(weekday))
            } else {
                substitute(sameDayTemplate, oldText, newText, newDay = null)
            }
        }

        fun dismissCard() {
            _cardPresentation.value = null
        }

        fun onCardSaved() {
            _cardPresentation.value = null
        }

        fun onCardDeleted() {
            _cardPresentation.value = null
        }

        private fun deriveUiState(
            model: CalendarPeriodModel,
            activities: List<Activity>,
        ): CalendarUiState =
            CalendarUiState.Loaded(
                period = model,
                activities = activities.toImmutableList(),
                scheme = settingsProvider.profile.calendar.colors.scheme,
            )

        // An unknown name becomes WEEK, which matches the default used when the handle has no
        // saved view.
        private fun parseView(name: String): CalendarView = runCatching { CalendarView.valueOf(name) }.getOrDefault(CalendarView.WEEK)

        private fun parsePreset(name: String): HourPreset = runCatching { HourPreset.valueOf(name) }.getOrDefault(HourPreset.WORKING_HOURS)

        /** Wire format "yyyyMMddHHmmss" → date part. */
        private fun parseDate(datetime: String): LocalDate? {
            // Only the first eight characters are read, so both date-only and full date-time
            // strings work; non-digits or an invalid month or day make runCatching return null.
            if (datetime.length < 8) return null
            return runCatching {
                LocalDate.of(
                    datetime.substring(0, 4).toInt(),
                    datetime.substring(4, 6).toInt(),
                    datetime.substring(6, 8).toInt(),
                )
            }.getOrNull()
        }

        /** Wire format "yyyyMMddHHmmss" → local date-time. */
        private fun parseDateTime(datetime: String): LocalDateTime? {
            // All six fields must be present and valid; a value such as hour 25 throws inside
            // LocalDateTime.of and becomes null.
            if (datetime.length < 14) return null
            return runCatching {
                LocalDateTime.of(
                    datetime.substring(0, 4).toInt(),
                    datetime.substring(4, 6).toInt(),
                    datetime.substring(6, 8).toInt(),
                    datetime.substring(8, 10).toInt(),
                    datetime.substring(10, 12).toInt(),
                    datetime.substring(12, 14).toInt(),
                )
            }.getOrNull()
        }

        private fun substitute(
            template: String,
            old: String,
            new: String,
            newDay: String?,
        ): String {
            // Both spellings of each placeholder are replaced. "{new}" needs its closing brace
            // right after "new", so it never matches inside "{new_day}".
            var out = template
                .replace("{старое}", old).replace("{old}", old)
                .replace("{новое}", new).replace("{new}", new)
            // When newDay is null, any day placeholder is left in the text as written.
            if (newDay != null) out = out.replace("{новый_день}", newDay).replace("{new_day}", newDay)
            return out
        }

        companion object {
            /**
             * These keys name the entries this class writes into SavedStateHandle, so renaming one
             * loses the saved value on the next restore.
             */
            const val KEY_ANCHOR = "calendar.anchorEpochDay"
            const val KEY_VIEW = "calendar.view"
            const val KEY_PRESET = "calendar.preset"
            const val KEY_HOUR_ROW_HEIGHT = "calendar.hourRowHeight"

            /** Hour-row height default and bounds (dp). */
            const val HOUR_ROW_HEIGHT_DEFAULT = 56f
            private const val HOUR_ROW_HEIGHT_MIN = 28f
            private const val HOUR_ROW_HEIGHT_MAX = 120f

            /**
             * coerceIn keeps values inside 28..120 dp, and both restored and newly set heights go
             * through it.
             */
            private fun clampHourRowHeight(heightDp: Float): Float = heightDp.coerceIn(HOUR_ROW_HEIGHT_MIN, HOUR_ROW_HEIGHT_MAX)
        }
    }
