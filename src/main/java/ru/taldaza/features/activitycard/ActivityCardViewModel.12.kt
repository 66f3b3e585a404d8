package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonPrimitive
import ru.taldaza.domain.activity.ActivityCardSection
import ru.taldaza.domain.activity.ActivityCardStatusResolver
import ru.taldaza.domain.activity.ActivityCardValidator
import ru.taldaza.domain.activity.ActivitySectionVisibilityResolver
import ru.taldaza.domain.activity.RadiusFinishEvaluation
import ru.taldaza.domain.entity.ActivitySubTypeOption
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.DiscussedBrand
import ru.taldaza.domain.entity.ParticipantPersonOption
import ru.taldaza.domain.entity.SavedPerson
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.CalendarClock

class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val settingsProvider: SettingsProfileProvider,
    private val clock: CalendarClock,
) : ViewModel() {

    private var activityTypeID: Long? = null
    private var selectedTypeName: String? = null
    private var activitySubTypeID: Long? = null
    private var groupValue: String? = null
    /**
     * deriveUiState reads these unconditionally, so both must be set before the first publish or
     * access throws.
     */
    private lateinit var startTime: LocalDateTime
    private lateinit var endTime: LocalDateTime
    private var companyID: Long? = null
    private var clientID: Long? = null
    private var notes: String? = null
    private var agreementNotes: String? = null
    private var isDoubleVisit: Boolean = false
    private var isControlVisit: Boolean = false
    private var doubleVisitEmployee: String? = null
    private var isCompleted: Boolean = false
    private var persistedCancelled: Boolean = false
    private var markedCompleted: Boolean = false
    private var cancellationReasonID: Long? = null
    private var loadedActualEndTime: String? = null
    private var loadedActualStartTime: String? = null
    // runtime-состояние «сессия в работе».
    private var sessionInProgress: Boolean = false
    private var startBlockedByInProgress: Boolean = false

    private var gpsStatus: GpsStatus? = null
    private var radiusWarning: RadiusFinishEvaluation? = null
    private var organizer: String? = null
    /** Ошибка последней операции; null — операция прошла успешно. */
    private var saveError: Throwable? = null
    private lateinit var discussedBrands: List<DiscussedBrand>

    private var place: String? = null
    private var schedule: String? = null
    private lateinit var participantPersonOptions: List<ParticipantPersonOption>
    private val selectedPersons = HashMap<Long, Boolean>()
    private val selectedCompanies = HashSet<Long>()
    private lateinit var manualLecturerPool: List<SavedPerson>
    private val selectedManualLecturers = HashSet<Long>()
    private lateinit var typeOptions: List<ActivityTypeOptionUi>
    private lateinit var companyOptions: List<ActivityRefOption>
    private lateinit var allClients: List<ClientCatalogEntry>

    // Каталоги компаний и подтипов; подтипы фильтруются локально по `activityTypeID`.
    private lateinit var allCompanies: List<Company>
    private lateinit var allSubTypes: List<ActivitySubTypeOption>
    private lateinit var cancellationReasonOptions: List<ActivityRefOption>

    private var presentationBrandWarning: String? = null

    private lateinit var applicableQuizzes: List<QuizDescriptor>
    // quiz.id → isFilled.
    private lateinit var quizFilledByID: Map<Long, Boolean>
    private var showRequiredQuizBanner: Boolean = false

    private lateinit var _state: MutableStateFlow<ActivityCardState>
    /**
     * Runs in viewModelScope, so it is cancelled with the view model; onComplete runs only if
     * saveError is still null once delete() returns.
     */
    fun deleteAsync(onComplete: () -> Unit): Job = viewModelScope.launch { delete(); if (saveError == null) onComplete() }

    /**
     * Replaces the whole state in one assignment; every mutation must call this to be seen, and
     * _state must be initialised first.
     */
    private fun publish() { _state.value = deriveUiState() }

    private fun deriveUiState(): ActivityCardState {
        val activitySettings = settingsProvider.profile.activity
        val today = clock.today()
        val visibleSections = ActivitySectionVisibilityResolver.sections(
            activityTypeName = selectedTypeName ?: "",
            activity = activitySettings,
            presentationsEnabled = settingsProvider.profile.presentations.isEnabled,
            pharmacyCardHideForActivityTypes =
                settingsProvider.profile.pharmacyCard.ui.hideForActivityTypes,
        )

        // With no type selected the subtype list is empty, not the full catalog.
        val subTypesForType = activityTypeID
            ?.let { tid -> allSubTypes.filter { it.activityTypeID == tid }.map { s -> ActivityRefOption(s.id, s.name) } }
            .orEmpty()

        val selectedSubTypeName = activitySubTypeID?.let { sid -> allSubTypes.firstOrNull { it.id == sid }?.name }

        val groups = activitySettings.card.grouping.groups
        // A groups value that is not a JSON array yields an empty list, and elements that are not
        // primitives are skipped by runCatching instead of failing the whole list.
        val groupValues = (groups as? JsonArray)
            ?.mapNotNull { el ->
                runCatching { el.jsonPrimitive.content }.getOrNull()
            }
            .orEmpty()

        // An empty address is reported as null so that the blank string is never shown.
        val companyAddressFull = companyID
            ?.let { cid -> allCompanies.firstOrNull { it.id == cid }?.addressFull?.takeIf { it.isNotEmpty() } }

        val selectedLockTypeWhenActive = activitySettings.card.editing.lockTypeWhenActive
        // The type is locked only when the setting is on and the activity has already begun or
        // been completed; with the setting off it stays editable.
        val isTypeLocked = selectedLockTypeWhenActive &&
            (isCompleted || loadedActualStartTime != null || loadedActualEndTime != null)

        // True when the validator does not accept end as later than start.
        val endBeforeStart = !ActivityCardValidator.endAfterStart(startTime, endTime)
        val dateWithinFilter = ActivityCardValidator.withinWindow(
            startDate = startTime.toLocalDate(),
            isCreateMode = mode.isCreate,
            activity = activitySettings,
            today = today,
        )
        val dateOutsideFilter = !dateWithinFilter
        // Create mode is never closed by the date window; only an existing activity whose start
        // date falls outside the window becomes read-only.
        val isActivityClosed = isCompleted || persistedCancelled ||
            (!mode.isCreate && !dateWithinFilter)
        val derivedStatus = ActivityCardStatusResolver.resolve(
            isCancelled = markedCompleted,
            actualStartTime = loadedActualStartTime,
            cancellationReasonId = cancellationReasonID,
        )
        // The cancellation picker appears only for an existing, still-open activity, and only when
        // there is at least one reason to pick.
        val selectedCheckCancellation = !mode.isCreate && !isActivityClosed &&
            cancellationReasonOptions.isNotEmpty()

        // Фильтруем контрагентов по companyId.
        val visibleClients = allClients
            .filter { client -> companyID == null || client.companyID == companyID }
            .map { ActivityRefOption(it.id, it.name) }

        val selectedClientName = clientID
            ?.let { id -> allClients.firstOrNull { it.id == id }?.name }

        // Falls back to a client's company name when the company is absent from companyOptions;
        // null if neither has it.
        val selectedCompanyName = companyID?.let { id ->
            // Название из `companyOptions`, иначе из `allClients`.
            companyOptions.firstOrNull { it.id == id }?.name
                ?: allClients.firstOrNull { it.companyID == id }?.companyName
        }

        // Save зависит только от типа, времени и окна дат.
        val canSave = !isActivityClosed && ActivityCardValidator.canSave(
            activityTypeID = activityTypeID != null,
            startTime = startTime,
            endTime = endTime,
            isCreateMode = mode.isCreate,
            activity = activitySettings,
            today = today,
        )

        val discussionsTotal = discussionSum()
        // The same flag also drives canStartSessionFromCalendar in the published state.
        val canMarkCompleted = canMarkCompletedNow()
        val brandPercentages = settingsProvider.profile.discussions.brandPercentages
        // zip stops at the shorter list, so 3 labels and 2 values give 2 scale steps; unmatched
        // labels are dropped.
        val discussionScaleSteps = brandPercentages
            .labels.zip(brandPercentages.values)
            .map { (label, value) -> DiscussionScaleStep(label, value) }
        // Without a resolved role, start/stop stays disabled.
        val startStopEnabled = effectiveRole()?.let { role ->
            settingsProvider.profile.activity.profiles.profile(role).startStop.enabled
        } ?: false
        // «Завершить» недоступно, если выбрана причина отмены.
        val finishEnabled = startStopEnabled &&
            cancellationReasonID == null

        // Order matters: a completed mark or a loaded actual end wins over the live session flag,
        // and a loaded actual start with no end still shows IN_PROGRESS even when
        // sessionInProgress is false. An empty start string counts as PLANNED, the same as null.
        val startStopStatus = when {
            markedCompleted || loadedActualEndTime != null -> StartStopStatus.DONE
            sessionInProgress                               -> StartStopStatus.IN_PROGRESS
            loadedActualStartTime.isNullOrEmpty()           -> StartStopStatus.PLANNED
            else                                            -> StartStopStatus.IN_PROGRESS
        }

        // A missing evaluation counts as no warning.
        val radiusWarningActive = radiusWarning?.hasWarning == true

        val visibleParticipantCompanies = filteredParticipantCompanies()
        // Copies taken so a published state does not change when the mutable selections are edited
        // later.
        val visibleSelectedPersons = selectedPersons.toMap()
        val visibleSelectedCompanies = selectedCompanies.toSet()

        val manualGateEnabled = manualLecturersGateEnabled()
        val visibleManualLecturers = selectedManualLecturers.toSet()
        val pharmacyCardSectionVisible = pharmacyCardSectionVisible(visibleSections)
        val sessionActivityID = sessionActivityID()

        return ActivityCardState(
            mode = mode,
            activityTypeID = activityTypeID,
            selectedActivityTypeName = selectedTypeName,
            startTime = startTime,
            endTime = endTime,
            companyID = companyID,
            clientID = clientID,
            notes = notes,
            agreementNotes = agreementNotes,
            isDoubleVisit = isDoubleVisit,
            isControlVisit = isControlVisit,
            doubleVisitEmployee = doubleVisitEmployee,
            typeOptions = typeOptions,
            companyOptions = companyOptions,
            clientOptions = visibleClients,
            selectedClientName = selectedClientName,
            selectedCompanyName = selectedCompanyName,
            showNotes                 = visibleSections.contains(ActivityCardSection.NOTES),
            visibleSections           = visibleSections,
            subTypeOptions = subTypesForType,
            selectedSubTypeID = activitySubTypeID,
            selectedSubTypeName = selectedSubTypeName,
            displayGroups = groupValues,
            selectedDisplayGroup = groupValue,
            companyAddressFull = companyAddressFull,
            isActivityTypeReadOnly = isTypeLocked,
            canSave = canSave,
            dateBeforeMinDate = endBeforeStart,
            dateAfterMaxDate = dateOutsideFilter,
            isActivityClosed = isActivityClosed,
            isCompleted               = isCompleted,
            status                    = derivedStatus,
            isCancelled               = markedCompleted,
            cancellationReasons = cancellationReasonOptions,
            selectedCancellationReasonID = cancellationReasonID,
            showCancellationPicker = selectedCheckCancellation,
            discussedBrands = discussedBrands,
            discussionsTotal = discussionsTotal,
            canMarkCompleted = canMarkCompleted,
            discussionScaleSteps = discussionScaleSteps,
            startStopEnabled = startStopEnabled,
            canFinish = finishEnabled,
            startStopStatus = startStopStatus,
            canStartSessionFromCalendar = canMarkCompleted,
            gpsStatus = gpsStatus,
            showRadiusWarning = radiusWarningActive,
            startBlockedByInProgress = startBlockedByInProgress,
            organizer = organizer,
            place = place,
            schedule = schedule,
            participantPersonOptions = participantPersonOptions,
            visibleParticipantCompanies = visibleParticipantCompanies,
            selectedParticipantPersonIds = visibleSelectedPersons,
            selectedParticipantCompanyIds = visibleSelectedCompanies,
            manualLecturersGateEnabled = manualGateEnabled,
            manualLecturerOptions = manualLecturerPool,
            selectedManualLecturerIds = visibleManualLecturers,
            saveError = saveError,
            presentationBrandWarning = presentationBrandWarning,
            applicableQuizzes = applicableQuizzes,
            quizFilledByID = quizFilledByID,
            showRequiredQuizBanner = showRequiredQuizBanner,
            pharmacyCardSectionVisible = pharmacyCardSectionVisible,
            sessionActivityID = sessionActivityID,
        )
    }

    companion object {

        /**
         * Returns null on malformed input instead of throwing, so callers must handle the null.
         */
        fun parse(s: String): LocalDateTime? =
            runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        /**
         * Uses the same FORMATTER as parse, so a formatted value parses back to the same time.
         */
        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }
}
