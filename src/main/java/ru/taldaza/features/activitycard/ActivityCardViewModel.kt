/*
 * Keeps the editable state of one activity card, for either a new activity or an existing one, and
 * turns that state into an immutable ActivityCardState that the screen observes. present() fills
 * the reference catalogs and, when editing, the stored activity and its conference. After that,
 * each setter changes private fields and calls publish(), which rebuilds the whole state through
 * deriveUiState(). Saving writes the activity row first, because the client link, brand
 * discussions and group-event participants all need its id. Visit start, finish and periodic
 * tracking capture a location fix and write actual times in UTC. The *Async wrappers run the
 * suspend methods in viewModelScope and call their callback only when saveError stays null.
 */
package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import ru.taldaza.data.repository.ActivityUniqueIdReading
import ru.taldaza.domain.activity.ActivityCardSection
import ru.taldaza.domain.activity.ActivityCardStatusResolver
import ru.taldaza.domain.activity.ActivityCardValidator
import ru.taldaza.domain.activity.ActivitySectionVisibilityResolver
import ru.taldaza.domain.activity.BrandPresentationStatistics
import ru.taldaza.domain.activity.ConferenceParticipantsResolver
import ru.taldaza.domain.activity.DiscussedBrandsResolver
import ru.taldaza.domain.activity.DiscussionFinishGate
import ru.taldaza.domain.activity.GeoPoint
import ru.taldaza.domain.activity.LocationTrackingScheduler
import ru.taldaza.domain.activity.ManualLecturerCustomData
import ru.taldaza.domain.activity.ManualLecturerFields
import ru.taldaza.domain.activity.ProposedActivityTimes
import ru.taldaza.domain.activity.RadiusFinishEvaluation
import ru.taldaza.domain.activity.RadiusFinishGate
import ru.taldaza.domain.activity.SingleInProgressGate
import ru.taldaza.domain.companycard.CompanyCardSection
import ru.taldaza.domain.companycard.CompanySectionVisibilityContext
import ru.taldaza.domain.companycard.CompanySectionVisibilityResolver
import ru.taldaza.domain.entity.ActivityAuxLocationDraft
import ru.taldaza.domain.entity.ActivityDiscussionBrandDraft
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.domain.entity.ActivitySubTypeOption
import ru.taldaza.domain.entity.BrandOption
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.ConferenceCompanyDraft
import ru.taldaza.domain.entity.ConferenceDraft
import ru.taldaza.domain.entity.ConferencePersonDraft
import ru.taldaza.domain.entity.DiscussedBrand
import ru.taldaza.domain.entity.ParticipantCompanyOption
import ru.taldaza.domain.entity.ParticipantPersonOption
import ru.taldaza.domain.entity.PersonDraft
import ru.taldaza.domain.entity.SavedDiscussionBrand
import ru.taldaza.domain.entity.SavedPerson
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizEntityType
import ru.taldaza.domain.quiz.QuizRepository
import ru.taldaza.domain.repository.ActivityCancellationReasonReading
import ru.taldaza.domain.repository.ActivityDiscussionReading
import ru.taldaza.domain.repository.ActivityForEditReading
import ru.taldaza.domain.repository.ActivitySubTypeReading
import ru.taldaza.domain.repository.ActivityTypeReading
import ru.taldaza.domain.repository.BrandReading
import ru.taldaza.domain.repository.ClientRepository
import ru.taldaza.domain.repository.CompanyRepository
import ru.taldaza.domain.repository.ConferenceParticipantReading
import ru.taldaza.domain.repository.ConferenceReading
import ru.taldaza.domain.repository.PersonPoolReading
import ru.taldaza.domain.settingsprofile.ActivityCardJsonConfig
import ru.taldaza.domain.settingsprofile.ActivityRole
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityAuxLocationWriting
import ru.taldaza.domain.usecase.ActivityDiscussionWriting
import ru.taldaza.domain.usecase.ActivityLocationProvider
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.CalendarClock
import ru.taldaza.domain.usecase.ClientToActivityWriting
import ru.taldaza.domain.usecase.ConferenceParticipantWriting
import ru.taldaza.domain.usecase.ConferenceWriting
import ru.taldaza.domain.usecase.LocationFix
import ru.taldaza.domain.usecase.PersonPoolWriting

/**
 * Hilt builds this through Factory: mode and postponedSeed come from the caller, and every other
 * dependency is injected. postponedSeed decides both the initial time window and the brand
 * statistics that are waiting to be applied.
 */
@HiltViewModel(assistedFactory = ActivityCardViewModel.Factory::class)
class ActivityCardViewModel @AssistedInject constructor(
    @Assisted private val mode: ActivityCardMode,
    @Assisted private val postponedSeed: PostponedActivitySeed? = null,
    private val activityWriting: ActivityWriting,
    private val clientToActivityWriting: ClientToActivityWriting,
    private val activityForEditReading: ActivityForEditReading,
    private val activityTypeReading: ActivityTypeReading,
    private val cancellationReasonReading: ActivityCancellationReasonReading,
    private val subTypeReading: ActivitySubTypeReading,
    private val discussionWriting: ActivityDiscussionWriting,
    private val discussionReading: ActivityDiscussionReading,
    private val brandReading: BrandReading,
    private val auxLocationWriting: ActivityAuxLocationWriting,
    private val locationProvider: ActivityLocationProvider,
    private val conferenceWriting: ConferenceWriting,
    private val conferenceReading: ConferenceReading,
    private val participantWriting: ConferenceParticipantWriting,
    private val participantReading: ConferenceParticipantReading,
    private val personPoolReading: PersonPoolReading,
    private val personPoolWriting: PersonPoolWriting,
    private val settingsProvider: SettingsProfileProvider,
    private val clientRepository: ClientRepository,
    private val companyRepository: CompanyRepository,
    private val quizRepository: QuizRepository,
    private val clock: CalendarClock,
    private val presentationDemoIdReading: ActivityUniqueIdReading,
) : ViewModel() {
    // Both parsing and formatting use one shared pattern, so a time written by format is read back
    // unchanged by parse. Planned times, actual times and track point times all use it.
    companion object {
        /**
         * The pattern is 14 digits with no separators and no zone: year, month, day, hour, minute,
         * second. A DateTimeFormatter is immutable, so one shared instance is enough.
         */
        private val FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

        /** Parses a "yyyyMMddHHmmss" timestamp; null when it does not parse. */
        fun parse(s: String): LocalDateTime? = runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        /**
         * Gives the exact inverse of parse. Seconds are kept, and no offset is written.
         */
        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }

    // Holds the currently selected client. selectCompany clears it when the client belongs to a
    // different company, and reconcileLinkage compares it with the stored link.
    private var clientID: Long? = null
    // Holds the client link as stored for the edited activity. reconcileLinkage relinks only when
    // clientID differs from it, and it is reset after each successful relink.
    private var originalLinkedClientID: Long? = null
    // The double-visit and control-visit fields are read only from the loaded model and copied
    // into the state. currentDraft does not include them, so save never writes them.
    private var isDoubleVisit: Boolean = false
    private var doubleVisitEmployee: String? = null
    // Holds the selected company. selectClient can set it from the client catalog, and present()
    // can derive it from the linked client when the stored activity has none.
    private var companyID: Long? = null
    private var isControlVisit: Boolean = false
    // Brand discussions are read and written under this id. It is the edited id after present(),
    // or the new id after a create save. While it is null, applyBrandStatistics only updates the
    // screen.
    private var discussionActivityID: Long? = null
    /** Selected cancellation reason id; null when none. */
    private var cancellationReasonID: Long? = null
    // Set to true when the loaded activity already had a cancellation reason or when
    // cancelActivity succeeds. deriveUiState then makes the card read-only.
    private var persistedCancelled: Boolean = false
    /** Selected conference id; null when none. */
    private var conferenceID: Long? = null
    // Maps a client id to its lecturer flag. The presence of a key means the client takes part;
    // the value tells whether they also lecture.
    private val selectedPersons = HashMap<Long, Boolean>()
    // Stores the merged brand list shown on screen. rebuildDiscussedBrands rebuilds it from
    // candidateBrands and savedDiscussions, with pending percentages laid over the result.
    private var discussedBrands: List<DiscussedBrand> = emptyList()
    private var savedDiscussions: List<SavedDiscussionBrand> = emptyList()
    private var candidateBrands: List<BrandOption> = emptyList()
    // Holds brand statistics from the postponed seed. loadDiscussions applies them once, and only
    // after the discussed brand list is non-empty.
    private var pendingBrandStatJson: String? = postponedSeed?.brandStatJson
    // Holds percentages set in this session, by brand id. These survive every rebuild, and
    // persistDiscussions writes exactly these entries. Nothing in this class clears the map, so
    // each later save writes them again.
    private val pendingPercentByBrand = HashMap<Long, Int>()
    // Contains the comma-joined names of brands from presentation statistics that did not match
    // any discussed brand. It is null when all of them matched or after the user dismisses the
    // warning.
    private var presentationBrandWarning: String? = null

    // Empty notes are written as null by currentDraft.
    private var notes: String = ""
    private var agreementNotes: String = ""

    // isCompleted reflects the stored completion and drives read-only mode and the type lock.
    // markedCompleted is what the user chose, and it goes into the draft and the status.
    private var isCompleted: Boolean = false
    private var markedCompleted: Boolean = false
    // Holds actual start and end times in FORMATTER text, loaded from the activity or set by
    // startVisit and finishVisit. A non-null start blocks auto-start on presentation.
    private var loadedActualStartTime: String? = null
    private var loadedActualEndTime: String? = null
    // Describes only a session started through this instance. sessionStartEpochSec is UTC epoch
    // seconds at start, and it is the base for tracking intervals and the radius check.
    private var sessionInProgress: Boolean = false
    private var sessionStartEpochSec: Long? = null
    // Set only by startVisit when the gate rejects the start, and cleared at the beginning of the
    // next start attempt.
    private var startBlockedByInProgress: Boolean = false

    // The captured coordinates keep the last successful fix. A later null fix changes only
    // gpsStatus, to DENIED.
    private var gpsStatus: GpsStatus = GpsStatus.PLANNED
    private var capturedLatitude: Double? = null
    private var capturedLongitude: Double? = null
    // Counts the track points appended since the current start. The tracking scheduler receives it
    // to decide whether the next interval is due.
    private var auxPointsCaptured: Int = 0

    // Group-event text fields. Empty strings are written as null to the conference.
    private var organizer: String = ""
    private var place: String = ""
    private var schedule: String = ""
    // These participant option lists are built from the client and company catalogs in
    // loadGroupEvent. Before that they are empty.
    private var participantPersonOptions: List<ParticipantPersonOption> = emptyList()
    private var allParticipantCompanies: List<ParticipantCompanyOption> = emptyList()
    private val selectedCompanies = HashSet<Long>()
    // The original* sets record what is linked in storage. persistGroupEvent subtracts the current
    // selection from them to find links to soft-delete, then resets them to the current selection.
    private val originalSelectedPersons = HashSet<Long>()
    private val originalSelectedCompanies = HashSet<Long>()
    // A local copy of the manual lecturer pool. refreshManualLecturerPool replaces it, and
    // deleteManualLecturerFromPool filters it before anything is written.
    private var manualLecturerPool: List<SavedPerson> = emptyList()
    private val selectedManualLecturers = HashSet<Long>()
    // Maps a pool person id to that person's conference participant row id. It is filled when
    // loading and on each persist, and persistGroupEvent uses it to soft-delete the row of a
    // person removed from the pool.
    private val manualLecturerRowIDs = HashMap<Long, Long>()
    private val originalSelectedManualLecturers = HashSet<Long>()
    // Holds pool person ids deleted locally and waiting for persistGroupEvent. The set is cleared
    // after they are written.
    private val deletedFromPoolPersonIDs = HashSet<Long>()

    // The reference catalogs are filled once by present(). Until then they are empty, so names,
    // sub-types and filtered clients resolve to nothing.
    private var typeOptions: List<ActivityTypeOptionUi> = emptyList()
    private var activityTypeID: Long? = null
    private var activitySubTypeID: Long? = null
    private var selectedTypeName: String? = null
    private var groupValue: String? = null
    private var cancellationReasonOptions: List<ActivityRefOption> = emptyList()
    private var allSubTypes: List<ActivitySubTypeOption> = emptyList()
    private var allCompanies: List<Company> = emptyList()
    private var companyOptions: List<ActivityRefOption> = emptyList()
    private var allClients: List<ClientCatalogEntry> = emptyList()

    // Refreshed by loadApplicableQuizzes. quizFilledByID has one entry for each applicable quiz
    // id.
    private var applicableQuizzes: List<QuizDescriptor> = emptyList()
    private var quizFilledByID: Map<Long, Boolean> = emptyMap()

    // Holds the last failure from a write. It is cleared at the start of save, cancelActivity and
    // delete, and the async wrappers check it before calling their callback.
    private var saveError: Throwable? = null
    // Kept only when RadiusFinishGate reports a warning; otherwise it is null.
    private var radiusWarning: RadiusFinishEvaluation? = null
    private var showRequiredQuizBanner: Boolean = false
    // Computed once at construction, and only when a seed is given. first is the proposed start
    // and second the proposed end, both taken from clock.now().
    private val postponedWindow = postponedSeed?.let { ProposedActivityTimes.window(clock.now()) }

    // Start and end default to the postponed window, then to the create slot start, then to now.
    private var startTime: LocalDateTime = postponedWindow?.first
        ?: (mode as? ActivityCardMode.Create)?.slotStart
        ?: LocalDateTime.now()
    // Without a postponed window, a new activity starts with end equal to start. present() then
    // adds the planned duration.
    private var endTime: LocalDateTime = postponedWindow?.second
        ?: (mode as? ActivityCardMode.Create)?.slotStart
        ?: LocalDateTime.now()

    // Declared last: deriveUiState() reads the fields above.
    private val _state = MutableStateFlow(deriveUiState())
    // A read-only view of _state. Each publish() replaces the whole value with a freshly derived
    // state.
    val state: StateFlow<ActivityCardState> = _state.asStateFlow()

    /**
     * Загружает справочники и (для Edit) значения сущности, затем публикует начальное
     * состояние.
     */
    suspend fun present() {
        // Every catalog load below falls back to an empty list on failure, so one unavailable
        // source still lets the card open.
        val loadedTypes = runCatching { activityTypeReading.loadActivityTypes() }
            .getOrDefault(emptyList())
        typeOptions = loadedTypes.map {
            ActivityTypeOptionUi(
                id = it.id,
                name = it.name,
            )
        }

        val loadedReasons = runCatching { cancellationReasonReading.loadReasons() }
            .getOrDefault(emptyList())
        cancellationReasonOptions = loadedReasons.map {
            ActivityRefOption(it.id, it.name)
        }

        // Подтипы загружаем полностью.
        allSubTypes = runCatching { subTypeReading.loadSubTypes() }
            .getOrDefault(emptyList())

        // CompanyRepository / ClientRepository отдают Flow'ы. Берём первый
        // элемент для one-shot загрузки.
        allCompanies = runCatching { companyRepository.observeAll().first() }
            .getOrDefault(emptyList())
        // companyOptions keeps only id and name. allCompanies keeps the type name and address for
        // the LPU check, the pharmacy section and participant companies.
        companyOptions = allCompanies.map { ActivityRefOption(it.id, it.name) }

        // Clients are reduced to the fields this class reads: the name for options, the company
        // for filtering and derivation, and the contact for quizzes.
        allClients = runCatching { clientRepository.observeAll().first() }
            .getOrDefault(emptyList())
            .map {
                ClientCatalogEntry(
                    id = it.id,
                    name = it.fullName,
                    companyID = it.companyId,
                    contactID = it.contactId,
                    companyName = it.companyName,
                )
            }

        when (val m = mode) {
            is ActivityCardMode.Create -> {
                // Окно переноса имеет приоритет над выбранным слотом.
                if (postponedWindow != null) {
                    startTime = postponedWindow.first
                    endTime = postponedWindow.second
                } else {
                    startTime = m.slotStart
                    // The end time is the slot start plus the planned duration from the profile.
                    // For example, a slot at 10:00 with a duration of 30 gives an end of 10:30.
                    endTime = m.slotStart.plusMinutes(
                        settingsProvider.profile.calendar.planning.durationMin.toLong()
                    )
                }
            }
            is ActivityCardMode.Edit -> {
                // A failed load gives null. The card then keeps its defaults and stays in edit
                // mode without loaded values.
                val model = runCatching { activityForEditReading.load(m.activityId) }.getOrNull()
                if (model != null) {
                    activityTypeID = model.activityTypeID
                    // The type name is looked up in typeOptions, so the types must be loaded
                    // first. An id missing from the list leaves the name null, which turns off the
                    // role, sections and the discussion gate.
                    selectedTypeName = typeOptions.firstOrNull { it.id == model.activityTypeID }?.name
                    // A stored time that does not parse keeps the previous value instead of
                    // failing.
                    startTime = parse(model.startTime) ?: startTime
                    endTime = parse(model.endTime) ?: endTime
                    companyID = model.companyID
                    clientID = model.linkedClientID
                    // Запоминаем исходный клиент.
                    originalLinkedClientID = model.linkedClientID
                    notes = model.notes ?: ""
                    agreementNotes = model.agreementNotes ?: ""
                    isDoubleVisit = model.isDoubleVisit
                    isControlVisit = model.isControlVisit
                    doubleVisitEmployee = model.doubleVisitEmployee
                    isCompleted = model.isCompleted
                    markedCompleted = model.isCompleted
                    cancellationReasonID = model.cancellationReasonID
                    activitySubTypeID = model.activitySubTypeID
                    // Only the presence of a stored reason matters here. The reason id itself goes
                    // into cancellationReasonID above.
                    persistedCancelled = model.cancellationReasonID != null
                    loadedActualStartTime = model.actualStartTime
                    loadedActualEndTime = model.actualEndTime
                    capturedLatitude = model.latitude
                    capturedLongitude = model.longitude
                    // Если у активности нет компании, берём её из справочника клиентов.
                    val clientID = this.clientID
                    // The company is derived only when the stored activity has none and the linked
                    // client is in the catalog with a company.
                    if (companyID == null && clientID != null) {
                        val derivedCompanyID = allClients.firstOrNull { it.id == clientID }?.companyID
                        if (derivedCompanyID != null) {
                            companyID = derivedCompanyID
                        }
                    }
                    // Обсуждения привязываем к этой активности.
                    discussionActivityID = m.activityId
                }
            }
        }

        // The order matters. loadDiscussions reads companyID, clientID and discussionActivityID
        // set above, loadGroupEvent reads the client and company catalogs, and the quiz lookup
        // reads the resolved ids.
        loadDiscussions()
        loadGroupEvent()
        loadApplicableQuizzes()

        // This is the first publish with loaded data. The state built at construction had empty
        // catalogs.
        publish()
    }

    // MARK: - Quiz gate pipeline

    /** Existing-activity id used to scope quiz lookups during the
     *  session — only non-null in [ActivityCardMode.Edit]. */
    private fun sessionActivityID(): Long? =
        when (val m = mode) {
            is ActivityCardMode.Edit -> m.activityId
            else -> null
        }

    /** Lightweight contact-id resolution for [QuizContext]. Walks the
     *  full client list to find the entry for the selected client and
     *  returns its `contactID`.
     */
    private fun selectedContactID(): Long? =
        clientID?.let { cid -> allClients.find { it.id == cid }?.contactID }

    /** Build the [QuizContext] for the current form state: session
     *  activity, selected client / company and the client's contact. */
    fun quizContext(): QuizContext = QuizContext(
        sessionActivityID(),
        clientID,
        companyID,
        selectedContactID(),
    )

    /** Resolve the [QuizEntityRef] matching a quiz's `entityType`
     *  against the current session — `null` when the scoped parent is
     *  not yet resolved. */
    fun quizEntityRef(descriptor: QuizDescriptor): QuizEntityRef? {
        // Each entity type maps to one id from the current form. For example, a CLIENT quiz with
        // no client selected gives null, and loadApplicableQuizzes then counts that quiz as
        // unfilled.
        val id: Long? = when (descriptor.entityType) {
            QuizEntityType.ACTIVITY -> sessionActivityID()
            QuizEntityType.CLIENT   -> clientID
            QuizEntityType.COMPANY  -> companyID
            QuizEntityType.CONTACT  -> selectedContactID()
        }
        return id?.let { QuizEntityRef(descriptor.entityType, it) }
    }

    /** Re-compute the gate pipeline against the current form state.
     *  Populates [applicableQuizzes] and [quizFilledByID] (per-quiz
     *  fill flag for the banner UI). */
    suspend fun loadApplicableQuizzes() {
        // A repository failure leaves no applicable quizzes, so nothing in the banner counts as
        // unfilled.
        applicableQuizzes = try {
            quizRepository.applicableQuizzes(quizContext())
        } catch (e: Throwable) {
            emptyList()
        }
        val out = HashMap<Long, Boolean>()
        for (descriptor in applicableQuizzes) {
            val entity = quizEntityRef(descriptor)
            // A quiz counts as filled only when its entity resolves and the stored answer is
            // neither null nor empty. A failed answer load counts as unfilled.
            val filled = entity?.let {
                try {
                    val ans = quizRepository.loadAnswer(descriptor.quizId, it)
                    !ans.isNullOrEmpty()
                } catch (e: Throwable) {
                    false
                }
            } ?: false
            out[descriptor.quizId] = filled
        }
        // The whole map is replaced, so quizzes that no longer apply drop out.
        quizFilledByID = out
    }

    /** Fire-and-forget reload hook for callers that don't want to
     *  await the load. */
    fun reloadApplicableQuizzesAsync(): Job = viewModelScope.launch {
        // Publishes after the load, so the banner reflects the new map.
        loadApplicableQuizzes()
        publish()
    }

    /** Dismiss the "appointed quizzes" banner. */
    fun dismissRequiredQuizBanner() {
        showRequiredQuizBanner = false
        publish()
    }

    // Builds participant options from the catalogs that present() loaded earlier, then loads the
    // lecturer pool. In edit mode it also restores the stored conference and its selections. It
    // does not publish by itself.
    suspend fun loadGroupEvent() {
        participantPersonOptions = allClients.map { client ->
            ParticipantPersonOption(
                id = client.id,
                name = client.name,
                company = client.companyName,
                position = null,
            )
        }
        allParticipantCompanies = allCompanies.map { company ->
            ParticipantCompanyOption(
                id = company.id,
                name = company.name,
                companyTypeName = company.companyTypeName,
                address = company.addressFull,
            )
        }

        // недоступный пул не должен ронять загрузку всей карточки.
        manualLecturerPool = runCatching { personPoolReading.manualLecturerPool() }
            .getOrDefault(emptyList())

        // A new activity has no stored conference, so only the options are filled.
        val editing = (mode as? ActivityCardMode.Edit) ?: return
        // With no stored conference, conferenceID stays null and nothing is preselected.
        val conference = runCatching { conferenceReading.load(editing.activityId) }.getOrNull() ?: return
        conferenceID = conference.id
        organizer = conference.organizer.orEmpty()
        place = conference.place.orEmpty()
        schedule = conference.schedule.orEmpty()

        // участники-клиенты конференции помечаются как выбранные
        runCatching { participantReading.persons(conference.id) }
            .getOrDefault(emptyList())
            .forEach { person ->
                val clientID = person.clientID
                if (clientID != null) {
                    // The stored lecturer flag becomes the map value, and the client is also
                    // recorded as originally linked.
                    selectedPersons[clientID] = person.isLector
                    originalSelectedPersons.add(clientID)
                    return@forEach
                }
                // ручной лектор: personId берётся из custom_data участника.
                val lecturerMeta = ManualLecturerCustomData.parse(person.customData) ?: return@forEach
                // Participants whose custom data has no personId are skipped. They are neither
                // selected nor remembered as rows.
                val lecturerPersonID = lecturerMeta.personId ?: return@forEach
                // The row id is remembered even for a non-lecturer row, so a later removal from
                // the pool can still soft-delete that row.
                manualLecturerRowIDs[lecturerPersonID] = person.id
                if (person.isLector) {
                    selectedManualLecturers.add(lecturerPersonID)
                    originalSelectedManualLecturers.add(lecturerPersonID)
                }
            }
        runCatching { participantReading.companies(conference.id) }
            .getOrDefault(emptyList())
            .forEach { company ->
                val companyID = company.companyID ?: return@forEach
                selectedCompanies.add(companyID)
                originalSelectedCompanies.add(companyID)
            }
    }

    // компании-участники, отфильтрованные по типам из профиля настроек.
    private fun filteredParticipantCompanies(): List<ParticipantCompanyOption> {
        // Only the companies whose types are allowed by the settings profile are offered for
        // participation.
        val selection = settingsProvider.profile.companyCard.types.forParticipants
        return ConferenceParticipantsResolver.filterCompanies(allParticipantCompanies, selection)
    }

    // The group-event text setters only store the value and publish. Nothing is written until
    // save.
    fun setOrganizer(value: String) {
        organizer = value
        publish()
    }

    fun setPlace(value: String) {
        place = value
        publish()
    }

    fun setSchedule(value: String) {
        schedule = value
        publish()
    }

    // Adding a person makes them a plain participant with the flag false. Removing them also drops
    // their lecturer flag.
    fun togglePerson(clientID: Long) {
        if (selectedPersons.containsKey(clientID)) {
            selectedPersons.remove(clientID)
        } else {
            selectedPersons[clientID] = false
        }
        publish()
    }

    // лектор неявно становится участником.
    fun toggleLecturer(clientID: Long) {
        // An unknown id reads as false and becomes true, which adds the person. A second call sets
        // the flag back to false but keeps them as a participant.
        val current = selectedPersons[clientID] ?: false
        selectedPersons[clientID] = !current
        publish()
    }

    fun toggleCompany(companyID: Long) {
        if (selectedCompanies.contains(companyID)) {
            selectedCompanies.remove(companyID)
        } else {
            selectedCompanies.add(companyID)
        }
        publish()
    }

    // ручные лекторы доступны только при включённом новом разделе участников
    // и режиме «только ручные лекторы» для групповой активности.
    fun manualLecturersGateEnabled(): Boolean {
        val card = settingsProvider.profile.activity.card
        return card.participants.newSectionEnabled && card.groupActivity.manualLecturersOnly
    }

    // Returns the current list as it is. Later refreshes assign a new list rather than changing
    // this one.
    fun manualLecturerPoolSnapshot(): List<SavedPerson> = manualLecturerPool

    fun selectedManualLecturerCount(): Int = selectedManualLecturers.size

    fun isManualLecturerSelected(personId: Long): Boolean = selectedManualLecturers.contains(personId)

    // если в custom_data нет personId, подставляется id записи пула.
    fun manualLecturerFields(personId: Long): ManualLecturerFields? {
        // Returns null when the person is not in the local pool or their custom data does not
        // parse.
        val entity = manualLecturerPool.firstOrNull { it.id == personId } ?: return null
        val fields = ManualLecturerCustomData.parse(entity.customData) ?: return null
        return if (fields.personId == null) fields.copy(personId = personId) else fields
    }

    // Only the selection changes here. The pool and storage are untouched until persistGroupEvent.
    fun toggleManualLecturer(personId: Long) {
        if (selectedManualLecturers.contains(personId)) {
            selectedManualLecturers.remove(personId)
        } else {
            selectedManualLecturers.add(personId)
        }
        publish()
    }

    // persistGroupEvent uses this to avoid creating a conference for an empty form. The original
    // and deleted sets are included so that clearing every selection still writes the removals.
    private fun hasGroupEventContent(): Boolean =
        organizer.isNotEmpty() ||
            place.isNotEmpty() ||
            schedule.isNotEmpty() ||
            selectedPersons.isNotEmpty() ||
            selectedCompanies.isNotEmpty() ||
            selectedManualLecturers.isNotEmpty() ||
            originalSelectedManualLecturers.isNotEmpty() ||
            deletedFromPoolPersonIDs.isNotEmpty()

    // region --- Ручные лекторы: добавить в пул / отредактировать / удалить из пула ---

    /**
     * Добавляет лектора в пул с customData и сразу выбирает его. Возвращает true при успехе,
     * false — форма невалидна или запись в пул не удалась.
     *
     * Если в пуле уже есть запись с тем же identityKey, не дублируем — просто выбираем существующую.
     */
    suspend fun addManualLecturer(fields: ManualLecturerFields): Boolean {
        if (!ManualLecturerCustomData.isFormValid(fields)) return false

        // When no identity key can be built, the duplicate check is skipped and a new pool entry
        // is always created.
        val incomingSig = ManualLecturerCustomData.identityKey(fields, null, null)

        // Уже есть точно такая запись в пуле — выбрать её, без повторного upsert
        if (incomingSig != null) {
            // Each pool entry is parsed and keyed the same way as the incoming fields, so a match
            // means the same identity key.
            val existing = manualLecturerPool.firstOrNull { person ->
                ManualLecturerCustomData.parse(person.customData)
                    ?.let { ManualLecturerCustomData.identityKey(it, null, null) } == incomingSig
            }
            if (existing != null) {
                selectedManualLecturers += existing.id
                publish()
                return true
            }
        }

        // Новый лектор: сначала upsert без id, пул возвращает присвоенный id
        val name = ManualLecturerCustomData.displayName(fields, null)
        // If the first write fails, the method returns false and nothing is selected.
        val newId = runCatching {
            personPoolWriting.upsert(
                PersonDraft(
                    name = name,
                    specialization = fields.specialization.ifEmpty { null },
                    customData = ManualLecturerCustomData.serialize(fields)
                )
            )
        }.getOrElse { return false }

        // Донаписываем customData с реальным newId
        val patched = fields.copy(personId = newId)
        // A failure in this second write is ignored. The entry then keeps custom data without
        // personId, which manualLecturerFields fills with the pool id when reading.
        runCatching {
            personPoolWriting.upsert(
                PersonDraft(
                    id = newId,
                    name = name,
                    specialization = fields.specialization.ifEmpty { null },
                    customData = ManualLecturerCustomData.serialize(patched)
                )
            )
        }

        // The pool is reloaded before selecting so that the new entry appears in it. A failed
        // reload leaves the pool empty.
        refreshManualLecturerPool()
        selectedManualLecturers += newId
        publish()
        return true
    }

    /**
     * Редактирует существующий ручной лектор в пуле (по его personId). Старая запись
     * перезаписывается. Возвращает false, если форма невалидна, иначе true.
     */
    suspend fun editManualLecturer(personId: Long, fields: ManualLecturerFields): Boolean {
        if (!ManualLecturerCustomData.isFormValid(fields)) return false

        // Нормализуем id к фактическому personId
        val patched = fields.copy(personId = personId)
        val name = ManualLecturerCustomData.displayName(patched, null)
        // The outcome of the write is not checked. true is returned once the form is valid.
        runCatching {
            personPoolWriting.upsert(
                PersonDraft(
                    id = personId,
                    name = name,
                    specialization = fields.specialization.ifEmpty { null },
                    customData = ManualLecturerCustomData.serialize(patched)
                )
            )
        }

        refreshManualLecturerPool()
        publish()
        return true
    }

    /**
     * Убирает лектора из локального пула и из выбранных и запоминает его id как удалённый из пула.
     */
    fun deleteManualLecturerFromPool(personId: Long) {
        // The removal is local until persistGroupEvent soft-deletes the pool person and its
        // conference row.
        manualLecturerPool = manualLecturerPool.filter { it.id != personId }
        selectedManualLecturers.remove(personId)
        deletedFromPoolPersonIDs += personId
        publish()
    }

    private suspend fun refreshManualLecturerPool() {
        manualLecturerPool = runCatching { personPoolReading.manualLecturerPool() }.getOrDefault(emptyList())
    }

    // endregion

    /** Создаёт конференс (если ещё нет), линкует выбранных персон/компании и управляет
     *  ручными лекторами через пул. */
    private suspend fun persistGroupEvent(activityId: Long) {
        // Runs only when the selected type resolves to the group-event role. A card without a
        // recognised type writes no conference.
        if (effectiveRole() != ActivityRole.GROUP_EVENT) return
        // With no content and no stored conference, nothing is created. An existing conference is
        // still updated so that removals reach it.
        if (!hasGroupEventContent() && conferenceID == null) return

        // 1) Диск-запись конференса (создать или обновить)
        val draft = ConferenceDraft(
            activityID = activityId,
            place = place.takeIf { it.isNotEmpty() },
            organizer = organizer.takeIf { it.isNotEmpty() },
            schedule = schedule.takeIf { it.isNotEmpty() },
        )
        // The id returned by the write is stored, so the next save updates the same conference. A
        // failure here propagates to save, which records it.
        val cid = conferenceWriting.upsert(draft)
        conferenceID = cid

        // 2) Pool-персоны
        for ((id, selected) in selectedPersons) {
            val opt = participantPersonOptions.firstOrNull { it.id == id }
            participantWriting.upsertPerson(
                ConferencePersonDraft(
                    conferenceID = cid,
                    clientID = id,
                    isLector = selected,
                    name = opt?.name,
                    position = opt?.position,
                    company = opt?.company,
                    specialization = opt?.specialization,
                    email = opt?.email,
                    phone = opt?.phone,
                )
            )
        }
        // Pool-персоны, снятые с выбранных — мягко удаляем ТОЛЬКО связку.
        val removedPersons = originalSelectedPersons - selectedPersons.keys
        removedPersons.forEach { id -> participantWriting.softDeletePerson(cid, id) }
        // The snapshot is reset so that the next save compares against what was just written.
        originalSelectedPersons.clear()
        originalSelectedPersons.addAll(selectedPersons.keys)

        // 3) Компании
        for (id in selectedCompanies) {
            val opt = allParticipantCompanies.firstOrNull { it.id == id }
            participantWriting.upsertCompany(
                ConferenceCompanyDraft(
                    conferenceID = cid,
                    companyID = id,
                    company = opt?.name,
                    city = opt?.city,
                    address = opt?.address,
                )
            )
        }
        // Soft-deletes only the company links that were dropped since the last load or save.
        val removedCompanies = originalSelectedCompanies - selectedCompanies
        removedCompanies.forEach { id -> participantWriting.softDeleteCompany(cid, id) }
        originalSelectedCompanies.clear()
        originalSelectedCompanies.addAll(selectedCompanies)

        // 4) Ручные лекторы — управление через пул
        val manualAll = (selectedManualLecturers + originalSelectedManualLecturers) - deletedFromPoolPersonIDs
        for (pid in manualAll) {
            // Skips ids that are no longer in the local pool or whose custom data does not parse.
            val f = manualLecturerFields(pid) ?: continue
            // строка-сам-участник пишется и для снятых с выбора, с флагом выбора
            val isSelected = selectedManualLecturers.contains(pid)
            val snapshotName = ManualLecturerCustomData.displayName(f, null)
            val row = participantWriting.upsertPerson(
                ConferencePersonDraft(
                    conferenceID = cid,
                    clientID = null,
                    isLector = isSelected,
                    name = snapshotName,
                    specialization = f.specialization.takeIf { it.isNotEmpty() },
                    customData = ManualLecturerCustomData.serialize(f),
                )
            )
            // Keeps the returned row id so that a later pool deletion can soft-delete this row.
            manualLecturerRowIDs[pid] = row
        }
        // Удалённые из пула — мягко удаляем саму персону в пуле и её строку
        for (pid in deletedFromPoolPersonIDs) {
            // A failed pool deletion is ignored. The participant row is still soft-deleted when
            // its row id is known.
            runCatching { personPoolWriting.softDelete(pid) }
            manualLecturerRowIDs[pid]?.let { row -> participantWriting.softDeletePersonByRow(cid, row) }
        }
        // After writing, the current selection becomes the original one and the pending deletions
        // are cleared.
        originalSelectedManualLecturers.clear()
        originalSelectedManualLecturers.addAll(selectedManualLecturers)
        deletedFromPoolPersonIDs.clear()
    }

    // The brand filter depends on whether the selected company counts as LPU, and the selected
    // client is passed along. That is why a company or client change triggers a reload.
    suspend fun loadDiscussions() {
        val s = settingsProvider.profile.discussions
        val filterType = DiscussedBrandsResolver.effectiveFilterType(
            companyIsLpu(), s.brandsFilterTypeLpu, s.brandsFilterTypeOthers,
        )
        candidateBrands = runCatching { brandReading.loadBrands(filterType, clientID) }
            .getOrDefault(emptyList())
        // Saved percentages are read only when an activity id is known. A new, unsaved card shows
        // candidates only.
        discussionActivityID?.let {
            savedDiscussions = runCatching { discussionReading.observe(it).first() }
                .getOrDefault(emptyList())
        }
        rebuildDiscussedBrands()
        // The seed's statistics are cleared before being applied, so they are used once. If the
        // brand list is still empty they stay pending for a later reload.
        pendingBrandStatJson?.let {
            if (discussedBrands.isNotEmpty()) {
                pendingBrandStatJson = null
                applyBrandStatistics(it)
            }
        }
    }

    // Pending percentages override the merged values. For example, brand 7 saved at 20 and set to
    // 50 in this session shows 50.
    private fun rebuildDiscussedBrands() {
        discussedBrands = DiscussedBrandsResolver.merge(candidateBrands, savedDiscussions)
            .map { brand -> pendingPercentByBrand[brand.id]?.let { brand.copy(percentage = it) } ?: brand }
    }

    // This sum is what DiscussionFinishGate checks and what the state shows as the discussion
    // total.
    private fun discussionSum(): Int = discussedBrands.sumOf { it.percentage }

    // Updates the pending map for persistence and the visible list for display. The visible list
    // changes only when the brand is already in it.
    fun setBrandPercentage(brandID: Long, percentage: Int) {
        pendingPercentByBrand[brandID] = percentage
        discussedBrands = discussedBrands.map {
            if (it.id == brandID) it.copy(percentage = percentage) else it
        }
        publish()
    }

    // Null when no type name is known. Callers then treat start/stop and group-event features as
    // off.
    private fun effectiveRole(): ActivityRole? =
        selectedTypeName?.let {
            ActivitySectionVisibilityResolver.effectiveRole(it, settingsProvider.profile.activity)
        }

    // With no type name, discussions count as disabled for the gate.
    private fun canMarkCompletedNow(): Boolean {
        val a = settingsProvider.profile.activity
        val needed = a.card.discussion.needToBeFilled
        val enabled = selectedTypeName?.let {
            ActivitySectionVisibilityResolver.effectiveDiscussionsEnabled(it, a)
        } ?: false
        return DiscussionFinishGate.canFinish(needed, enabled, discussionSum())
    }

    // Looks up the type name of the selected company and checks, ignoring case, whether it
    // contains "ЛПУ". No company, or an unknown one, counts as false.
    private fun companyIsLpu(): Boolean {
        val id = companyID ?: return false
        val type = allCompanies.firstOrNull { it.id == id }?.companyTypeName ?: ""
        return type.contains("ЛПУ", ignoreCase = true)
    }

    // Runs the reload in the background and publishes again when it ends. Callers publish first so
    // the selection shows at once.
    private fun reloadDiscussionsAfterScopeChange(): Job =
        viewModelScope.launch {
            loadDiscussions()
            publish()
        }

    // Only brands changed in this session are written. A positive value is upserted with the
    // current client, and zero or below soft-deletes the brand; for example, 0 removes it.
    private suspend fun persistDiscussions(activityId: Long) {
        for ((brandId, percent) in pendingPercentByBrand) {
            if (percent > 0) {
                discussionWriting.upsert(
                    ActivityDiscussionBrandDraft(activityId, brandId, percent, clientID, null)
                )
            } else {
                discussionWriting.softDelete(activityId, brandId)
            }
        }
    }

    fun startVisitAsync(onComplete: () -> Unit = {}): Job =
        viewModelScope.launch { startVisit(); onComplete() }

    // Returns null for a new activity, because there is no stored id to look up.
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
        // Statistics are ignored unless the profile takes brand percentages from presentations,
        // the data parses, and it is not marked to be ignored.
        if (!settingsProvider.profile.discussions.brandPercentages.fromPresentations) return
        val statistics = BrandPresentationStatistics.parse(json) ?: return
        if (statistics.ignoreStat || statistics.items.isEmpty()) return
        val percentages = BrandPresentationStatistics.percentages(statistics, discussedBrands)
        for ((brandId, percentage) in percentages.percentageByBrandId) {
            // Each brand goes through setBrandPercentage, so the value also lands in the pending
            // map that persistDiscussions writes.
            setBrandPercentage(brandId, percentage)
        }
        // A failed write is recorded in saveError, and the screen still shows the applied
        // percentages.
        discussionActivityID?.let { activityId ->
            try {
                persistDiscussions(activityId)
            } catch (e: Throwable) {
                saveError = e
            }
        }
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

    // Auto-start applies only to an existing activity whose role has start/stop enabled, never to
    // group events, and only when no actual start exists and no session is running.
    fun shouldAutoStartOnPresentation(): Boolean {
        if (mode !is ActivityCardMode.Edit) return false
        if (!settingsProvider.profile.app.behavior.saveEntityAtStart) return false
        val role = effectiveRole()
        if (role == null ||
            !settingsProvider.profile.activity.profiles.profile(role).startStop.enabled
        ) return false
        if (role == ActivityRole.GROUP_EVENT) return false
        return loadedActualStartTime == null && !sessionInProgress
    }

    /** Returns true when the presentation may be opened. */
    suspend fun prepareForPresentation(): Boolean {
        // Returns true at once when auto-start does not apply. Otherwise the presentation may open
        // only if startVisit recorded a start time.
        if (!shouldAutoStartOnPresentation()) return true
        startVisit()
        return loadedActualStartTime != null
    }

    fun prepareForPresentationAsync(onReady: () -> Unit): Job =
        viewModelScope.launch {
            if (prepareForPresentation()) onReady()
        }

    // Works only in edit mode. The in-progress check comes before any location request, so a
    // blocked start does not touch GPS.
    suspend fun startVisit() {
        val edit = mode as? ActivityCardMode.Edit ?: return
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
        // Publishes CAPTURING before the suspend location request, so the screen shows capturing
        // while it waits.
        gpsStatus = GpsStatus.CAPTURING
        publish()
        // A null fix is still passed to the write, and applyCapturedFix marks the status DENIED.
        val fix = locationProvider.requestLocation()
        applyCapturedFix(fix)
        val time = nowDateTime()
        // This local value is the actual start in UTC text. It hides the planned startTime field
        // inside this method.
        val startTime = format(time)
        try {
            // Session fields change only after the write succeeds. A failure leaves the card not
            // started, with saveError set.
            activityWriting.start(edit.activityId, startTime, fix)
            sessionInProgress = true
            loadedActualStartTime = startTime
            sessionStartEpochSec = epochSeconds(time)
            // The track point count restarts with each new session.
            auxPointsCaptured = 0
        } catch (e: Throwable) {
            saveError = e
        }
        publish()
    }

    fun finishVisitAsync(onComplete: () -> Unit): Job = viewModelScope.launch {
        finishVisit()
        onComplete()
    }

    /**
     * Captures the end location, checks the radius and saves the finished visit.
     * A failed save is kept in [saveError]; the state is published either way.
     */
    suspend fun finishVisit() {
        val edit = mode as? ActivityCardMode.Edit ?: return
        if (!canMarkCompletedNow()) return
        // The quiz block is read from a freshly derived state, so it reflects the current quizzes
        // and fill flags.
        if (deriveUiState().blockedByRequiredQuiz) {
            showRequiredQuizBanner = true
            publish()
            return
        }
        gpsStatus = GpsStatus.CAPTURING
        publish()

        val fix = locationProvider.requestLocation()
        applyCapturedFix(fix)
        val time = nowDateTime()
        val endTime = format(time)
        // The radius check runs before the write, so its warning is shown even if the finish
        // fails.
        evaluateRadius(fix, epochSeconds(time))
        try {
            activityWriting.finish(edit.activityId, endTime, fix)
            // On success the card counts as completed both as stored and as marked, and the
            // in-memory session ends.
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
        // Copied to a local value so the Edit smart cast holds across the suspend calls below.
        val mode = mode
        if (mode !is ActivityCardMode.Edit) return
        if (!sessionInProgress) return
        val sessionStart = sessionStartEpochSec ?: return
        val tracking = settingsProvider.profile.activity.card.locationTracking
        if (!tracking.enabled) return
        val now = epochSeconds(nowDateTime())
        // Elapsed time is measured from the session start. For example, a start at 1000 and now at
        // 1130 give 130 seconds.
        val elapsedSec = (now - sessionStart).toInt()
        if (!LocationTrackingScheduler.shouldCapture(
                elapsedSeconds = elapsedSec,
                intervalSec = tracking.intervalSec,
                alreadyCaptured = auxPointsCaptured,
            )
        ) return

        val fix = locationProvider.requestLocation()
        applyCapturedFix(fix)
        // Only a successful append raises the count, so after a failure the scheduler sees the
        // same count on the next tick.
        runCatching {
            auxLocationWriting.append(
                ActivityAuxLocationDraft(
                    activityID = mode.activityId,
                    latitude = fix?.latitude,
                    longitude = fix?.longitude,
                    accuracy = fix?.accuracy,
                    speed = fix?.speed,
                    locationTime = format(nowDateTime()),
                )
            )
        }.onSuccess { auxPointsCaptured++ }
        publish()
    }

    // A successful fix replaces the stored coordinates. A null fix keeps the old coordinates and
    // sets DENIED.
    private fun applyCapturedFix(fix: LocationFix?) {
        if (fix != null) {
            capturedLatitude = fix.latitude
            capturedLongitude = fix.longitude
            gpsStatus = GpsStatus.CAPTURED
        } else {
            gpsStatus = GpsStatus.DENIED
        }
    }

    // Compares the worker's fix with the company location against the allowed distance and the
    // minimum duration from the profile. A failed company lookup, or no fix, passes null points to
    // the gate.
    private suspend fun evaluateRadius(captured: LocationFix?, endEpochSec: Long) {
        val cfg = settingsProvider.profile.activity.card.visitConfirmation
        val (allowedM, minSec) = visitConfirmation(cfg)
        val client = companyID?.let {
            runCatching { activityForEditReading.companyLocation(it) }.getOrNull()
        }
        val worker = captured?.let { GeoPoint(it.latitude, it.longitude) }
        // Elapsed time comes from the session start if this instance started it, otherwise from
        // the parsed loaded actual start, otherwise 0. For example, a loaded start 600 seconds
        // before the end gives 600.
        val elapsed = sessionStartEpochSec
            ?.let { (endEpochSec - it).toInt() }
            ?: loadedActualStartTime
            ?.let { parse(it)?.let { time -> epochSeconds(time) } }
            ?.let { (endEpochSec - it).toInt() }
            ?: 0
        val ev = RadiusFinishGate.evaluate(worker, client, elapsed, allowedM, minSec)
        radiusWarning = if (ev.hasWarning) ev else null
    }

    private fun visitConfirmation(cfg: ActivityCardJsonConfig): Pair<Int, Int> {
        // A config that is not an object uses the defaults: 500 for AllowedRangeInMeters and 20
        // for MinimumDurationIsSeconds.
        val obj = cfg.config as? JsonObject ?: return 500 to 20
        // Each key falls back on its own. A missing key or non-integer text keeps only that
        // default.
        val allowed = runCatching {
            obj["AllowedRangeInMeters"]?.jsonPrimitive?.content?.toInt()
        }.getOrNull() ?: 500
        val minSec = runCatching {
            obj["MinimumDurationIsSeconds"]?.jsonPrimitive?.content?.toInt()
        }.getOrNull() ?: 20
        return allowed to minSec
    }

    // Both conversion and now() use UTC, so differences between these values are plain seconds and
    // match the stored actual times.
    private fun epochSeconds(d: LocalDateTime): Long = d.toEpochSecond(ZoneOffset.UTC)

    private fun nowDateTime(): LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)

    // ── Mutators ──────────────────────────────────────────────────────────────
    fun selectType(id: Long) {
        // The sub-type is kept only if it belongs to the new type, and the type's default times
        // are applied to the current start date. For example, switching to a type without that
        // sub-type clears it.
        activityTypeID = id
        selectedTypeName = typeOptions.firstOrNull { it.id == id }?.name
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

    // The group value is kept only in this instance and shown in the state. currentDraft does not
    // include it.
    fun selectGroup(value: String) {
        groupValue = value
        publish()
    }

    fun clearGroup() {
        groupValue = null
        publish()
    }

    // The selected client is cleared when its catalog company differs from the new company. This
    // includes a client missing from the catalog.
    fun selectCompany(id: Long) {
        companyID = id
        clientID?.let { cid ->
            if (allClients.firstOrNull { it.id == cid }?.companyID != id) clientID = null
        }
        publish()
        reloadDiscussionsAfterScopeChange()
    }

    // Clearing the company keeps the client. The client options become unfiltered again.
    fun clearCompany() {
        companyID = null
        publish()
        reloadDiscussionsAfterScopeChange()
    }

    // When the client has a company in the catalog, it also becomes the selected company.
    fun selectClient(id: Long) {
        clientID = id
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

    // The times are stored as given. deriveUiState reports an end before start and an
    // out-of-window date, and save does not check them.
    fun setStartTime(value: LocalDateTime) { startTime = value; publish() }

    fun setEndTime(value: LocalDateTime) { endTime = value; publish() }

    // Unmarking is always allowed. Marking completed is ignored while the discussion gate fails.
    fun setCompleted(value: Boolean) {
        if (value && !canMarkCompletedNow()) return
        markedCompleted = value
        publish()
    }

    /** Сохраняет активность с причиной отмены; при ошибке причина сбрасывается. */
    suspend fun cancelActivity(reasonID: Long) {
        // Writes the whole current draft with the reason. Any other unsaved edits on the card are
        // written along with it.
        val m = mode as? ActivityCardMode.Edit ?: return
        saveError = null
        cancellationReasonID = reasonID
        publish()
        try {
            activityWriting.update(m.activityId, currentDraft())
            // Marks the card cancelled in storage only after the write succeeds, which makes it
            // read-only.
            persistedCancelled = true
        } catch (t: Throwable) {
            saveError = t
            cancellationReasonID = null
        }
        publish()
    }

    /** Отмена с колбэком, вызываемым только при успехе. */
    fun cancelActivityAsync(reasonID: Long, onComplete: () -> Unit): Job =
        viewModelScope.launch {
            cancelActivity(reasonID)
            if (saveError == null) {
                onComplete()
            }
        }

    suspend fun save() {
        saveError = null
        // The save is refused while a required quiz is unfilled. The banner is shown instead.
        val state = deriveUiState()
        if (state.blockedByRequiredQuiz) {
            showRequiredQuizBanner = true
            publish()
            return
        }
        // Publishes the cleared error before the writes begin.
        publish()
        val draft = currentDraft()
        try {
            when (val m = mode) {
                is ActivityCardMode.Create -> {
                    // Creates the row first, then links the client and keeps the new id for
                    // discussions. Discussions and the group event need that id.
                    val newId = activityWriting.create(draft)
                    clientID?.let { cId ->
                        clientToActivityWriting.link(newId, cId)
                    }
                    discussionActivityID = newId
                    persistDiscussions(newId)
                    persistGroupEvent(newId)
                }
                is ActivityCardMode.Edit -> {
                    val rowId = m.activityId
                    // When editing, the row is updated first, then the client link is moved only
                    // if the client changed.
                    activityWriting.update(rowId, draft)
                    reconcileLinkage(rowId)
                    persistDiscussions(rowId)
                    persistGroupEvent(rowId)
                }
            }
        } catch (t: Throwable) {
            saveError = t
            publish()
        }
    }

    // Builds the draft from the current fields. A missing type is written as 0L, and the sub-type
    // and proposed unique id are passed as they are.
    private fun currentDraft(): ActivityDraft = ActivityDraft(
        activityTypeID = activityTypeID ?: 0L,
        startTime = format(startTime),
        endTime = format(endTime),
        companyID = companyID,
        notes = notes.ifEmpty { null },
        agreementNotes = agreementNotes.ifEmpty { null },
        isCompleted = markedCompleted,
        cancellationReasonID = cancellationReasonID,
        activitySubTypeID = activitySubTypeID,
        proposedUniqueId = postponedSeed?.proposedUniqueId,
    )

    /** Moves the client link of the activity to the currently selected client, if it changed. */
    private suspend fun reconcileLinkage(rowId: Long) {
        // For example, original client 5 and selected 8 remove the old links and link 8. Selected
        // null only removes the links. The same client does nothing.
        val wasLinkedTo = originalLinkedClientID
        if (clientID == wasLinkedTo) return
        if (wasLinkedTo != null) {
            clientToActivityWriting.cascadeForActivity(rowId)
        }
        clientID?.let { cId ->
            clientToActivityWriting.link(rowId, cId)
        }
        // Records the new link so that a repeated save does not relink.
        originalLinkedClientID = clientID
    }

    suspend fun delete() {
        val edit = mode as? ActivityCardMode.Edit ?: return
        saveError = null
        publish()
        try {
            activityWriting.softDelete(edit.activityId)
            // The activity is soft-deleted before its client links are cascaded. A failure in the
            // cascade leaves the activity already deleted.
            clientToActivityWriting.cascadeForActivity(edit.activityId)
        } catch (t: Throwable) {
            saveError = t
            publish()
        }
    }

    /**
     * Launches [save] on viewModelScope and calls [onComplete] only if the save succeeded.
     */
    fun saveAsync(onComplete: () -> Unit): Job = viewModelScope.launch {
        // save reports its failure through saveError, so the callback runs only when that stays
        // null.
        save()
        if (saveError == null) onComplete()
    }

    fun deleteAsync(onComplete: () -> Unit): Job = viewModelScope.launch { delete(); if (saveError == null) onComplete() }

    // Builds the state again from every field on each call, with no partial updates.
    private fun publish() { _state.value = deriveUiState() }

    // Reads fields, settings and the clock and changes nothing. It also runs at construction,
    // before present(), with empty catalogs.
    private fun deriveUiState(): ActivityCardState {
        val activitySettings = settingsProvider.profile.activity
        val today = clock.today()
        // Without a type name, an empty name is passed, so sections follow the profile's behaviour
        // for an empty type.
        val visibleSections = ActivitySectionVisibilityResolver.sections(
            typeName = selectedTypeName ?: "",
            activity = activitySettings,
            presentationsEnabled = settingsProvider.profile.presentations.isEnabled,
            pharmacyCardHideForActivityTypes =
                settingsProvider.profile.pharmacyCard.ui.hideForActivityTypes,
        )

        // Only sub-types of the selected type are offered. With no type the list is empty.
        val subTypesForType = activityTypeID
            ?.let { tid -> allSubTypes.filter { it.activityTypeID == tid }.map { s -> ActivityRefOption(s.id, s.name) } }
            .orEmpty()

        val selectedSubTypeName = activitySubTypeID?.let { sid -> allSubTypes.firstOrNull { it.id == sid }?.name }

        val groups = activitySettings.card.grouping.groups
        // The groups setting must be a JSON array. Elements that are not primitives are dropped.
        val groupValues = (groups as? JsonArray)
            ?.mapNotNull { el ->
                runCatching { el.jsonPrimitive.content }.getOrNull()
            }
            .orEmpty()

        val companyAddressFull = companyID
            ?.let { cid -> allCompanies.firstOrNull { it.id == cid }?.addressFull?.takeIf { it.isNotEmpty() } }

        val selectedLockTypeWhenActive = activitySettings.card.editing.lockTypeWhenActive
        // The type is locked only when the profile asks for it and the activity is completed or
        // has an actual start or end.
        val isTypeLocked = selectedLockTypeWhenActive &&
            (isCompleted || loadedActualStartTime != null || loadedActualEndTime != null)

        val endBeforeStart = !ActivityCardValidator.endAfterStart(startTime, endTime)
        val dateWithinFilter = ActivityCardValidator.withinWindow(
            date = startTime.toLocalDate(),
            isCreate = mode.isCreate,
            activity = activitySettings,
            today = today,
        )
        val dateOutsideFilter = !dateWithinFilter
        // An edited activity outside the date window is read-only. A new one is not; it only
        // cannot be saved.
        val isActivityClosed = isCompleted || persistedCancelled ||
            (!mode.isCreate && !dateWithinFilter)
        val derivedStatus = ActivityCardStatusResolver.resolve(
            isCompleted = markedCompleted,
            actualStartTime = loadedActualStartTime,
            cancellationReasonID = cancellationReasonID,
        )
        // Cancellation is offered only for an existing, open activity, and only when reasons are
        // loaded.
        val selectedCheckCancellation = !mode.isCreate && !isActivityClosed &&
            cancellationReasonOptions.isNotEmpty()

        // Фильтруем контрагентов по companyId.
        val visibleClients = allClients
            .filter { client -> companyID == null || client.companyID == companyID }
            .map { ActivityRefOption(it.id, it.name) }

        val selectedClientName = clientID
            ?.let { id -> allClients.firstOrNull { it.id == id }?.name }

        val selectedCompanyName = companyID?.let { id ->
            // Название из `companyOptions`, иначе из `allClients`.
            companyOptions.firstOrNull { it.id == id }?.name
                ?: allClients.firstOrNull { it.companyID == id }?.companyName
        }

        // Save зависит только от типа, времени и окна дат.
        val canSave = !isActivityClosed && ActivityCardValidator.canSave(
            typeSelected = activityTypeID != null,
            start = startTime,
            end = endTime,
            isCreate = mode.isCreate,
            activity = activitySettings,
            today = today,
        )

        val discussionsTotal = discussionSum()
        val canMarkCompleted = canMarkCompletedNow()
        val brandPercentages = settingsProvider.profile.discussions.brandPercentages
        // Labels and values are paired by position, and zip drops the extra items. For example, 3
        // labels and 2 values give 2 steps.
        val discussionScaleSteps = brandPercentages
            .labels.zip(brandPercentages.values)
            .map { (label, value) -> DiscussionScaleStep(label, value) }
        val startStopEnabled = effectiveRole()?.let { role ->
            settingsProvider.profile.activity.profiles.profile(role).startStop.enabled
        } ?: false
        // «Завершить» недоступно, если выбрана причина отмены.
        val finishEnabled = startStopEnabled &&
            cancellationReasonID == null

        // The order of checks decides the status. A loaded actual start with no session in this
        // instance still gives IN_PROGRESS, through the last branch.
        val startStopStatus = when {
            markedCompleted || loadedActualEndTime != null -> StartStopStatus.DONE
            sessionInProgress                               -> StartStopStatus.IN_PROGRESS
            loadedActualStartTime.isNullOrEmpty()           -> StartStopStatus.PLANNED
            else                                            -> StartStopStatus.IN_PROGRESS
        }

        val radiusWarningActive = radiusWarning?.hasWarning == true

        val visibleParticipantCompanies = filteredParticipantCompanies()
        // Copies of the mutable sets and maps, so later toggles do not change a state that was
        // already published.
        val visibleSelectedPersons = selectedPersons.toMap()
        val visibleSelectedCompanies = selectedCompanies.toSet()

        val manualGateEnabled = manualLecturersGateEnabled()
        val visibleManualLecturers = selectedManualLecturers.toSet()
        val pharmacyCardSectionVisible = pharmacyCardSectionVisible(visibleSections)
        val sessionActivityID = sessionActivityID()

        return ActivityCardState(
            mode = mode,
            activityTypeID = activityTypeID,
            selectedTypeName = selectedTypeName,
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
            notesVisible              = visibleSections.contains(ActivityCardSection.NOTES),
            visibleSections           = visibleSections,
            subTypeOptions = subTypesForType,
            activitySubTypeID = activitySubTypeID,
            selectedSubTypeName = selectedSubTypeName,
            groupOptions = groupValues,
            groupValue = groupValue,
            selectedCompanyAddress = companyAddressFull,
            typeLocked = isTypeLocked,
            canSave = canSave,
            endBeforeStart = endBeforeStart,
            outOfWindow = dateOutsideFilter,
            isReadOnly = isActivityClosed,
            isCompleted               = isCompleted,
            status                    = derivedStatus,
            markedCompleted           = markedCompleted,
            cancellationReasonOptions = cancellationReasonOptions,
            cancellationReasonID = cancellationReasonID,
            canCancelActivity = selectedCheckCancellation,
            discussedBrands = discussedBrands,
            discussionSum = discussionsTotal,
            canMarkCompleted = canMarkCompleted,
            discussionScale = discussionScaleSteps,
            isStartStopRole = startStopEnabled,
            canFinishVisit = finishEnabled,
            startStopStatus = startStopStatus,
            startStopVisible = startStopEnabled,
            gpsStatus = gpsStatus,
            radiusWarning = radiusWarningActive,
            startBlockedByInProgress = startBlockedByInProgress,
            organizer = organizer,
            place = place,
            schedule = schedule,
            participantPersonOptions = participantPersonOptions,
            participantCompanyOptions = visibleParticipantCompanies,
            selectedPersons = visibleSelectedPersons,
            selectedCompanies = visibleSelectedCompanies,
            manualLecturersGateEnabled = manualGateEnabled,
            manualLecturerPool = manualLecturerPool,
            selectedManualLecturers = visibleManualLecturers,
            saveError = saveError,
            presentationBrandWarning = presentationBrandWarning,
            applicableQuizzes = applicableQuizzes,
            quizFilledByID = quizFilledByID,
            showRequiredQuizBanner = showRequiredQuizBanner,
            pharmacyCardSectionVisible = pharmacyCardSectionVisible,
            pharmacyCardActivityID = sessionActivityID,
        )
    }

    /** Client catalog row: client id and name with its company and contact. */
    private data class ClientCatalogEntry(
        val id: Long,
        val name: String,
        val companyID: Long?,
        val contactID: Long?,
        val companyName: String?,
    )

    // The pharmacy section needs three things: the activity section must be visible, the activity
    // must exist, and the company type must show the pharmacy section in the company card
    // settings.
    private fun pharmacyCardSectionVisible(visibleSections: Set<ActivityCardSection>): Boolean {
        if (ActivityCardSection.PHARMACY_CARD !in visibleSections) return false
        if (sessionActivityID() == null) return false
        val companyID = companyID ?: return false
        val typeName = allCompanies.firstOrNull { it.id == companyID }?.companyTypeName
        val context = CompanySectionVisibilityContext.from(settingsProvider.profile.companyCard)
        return CompanySectionVisibilityResolver.sections(typeName, context)
            .contains(CompanyCardSection.PHARMACY)
    }

    /**
     * Applies the "HH:MM" `start` / `end` values configured for [typeName] in the profile's
     * activity card times to the date of [startTime]. Missing or unreadable values keep
     * the current [startTime] and [endTime].
     */
    private fun applyDefaultTimes(typeName: String?) {
        if (typeName == null) return
        val byType = settingsProvider.profile.activity.card.times.defaultByType
        // Only a JSON object keyed by the type name is used. Anything else leaves the times
        // unchanged.
        val values = (byType as? JsonObject)?.get(typeName)?.jsonObject ?: return
        val today = startTime.toLocalDate()
        val start = runCatching { values["start"]?.jsonPrimitive?.content }.getOrNull()
        val end = runCatching { values["end"]?.jsonPrimitive?.content }.getOrNull()
        // Start and end are applied independently. For example, start "09:00" with an unreadable
        // end moves only the start.
        applyClock(start, today)?.let { startTime = it }
        applyClock(end, today)?.let { endTime = it }
    }

    /**
     * Parse "HH:MM" and combine with [day]. Null unless the input is two in-range integers split
     * by ':'.
     */
    private fun applyClock(hhmm: String?, day: LocalDate): LocalDateTime? {
        if (hhmm == null) return null
        val parts = hhmm.split(":")
        // For example, "9:5" gives 09:05, while "09:00:00" has three parts and returns null.
        if (parts.size != 2) return null
        val h = parts[0].toIntOrNull() ?: return null
        val m = parts[1].toIntOrNull() ?: return null
        // Out-of-range values such as "25:00" make LocalTime.of throw, which becomes null.
        return runCatching { LocalDateTime.of(day, LocalTime.of(h, m)) }.getOrNull()
    }

    // Hilt generates the implementation. Callers pass the mode and an optional seed, and the
    // remaining constructor parameters are injected.
    @AssistedFactory
    public interface Factory {
        public fun create(
            mode: ActivityCardMode,
            postponedSeed: PostponedActivitySeed?,
        ): ActivityCardViewModel
    }
}
