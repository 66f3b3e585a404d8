package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.taldaza.data.repository.ActivityUniqueIdReading
import ru.taldaza.domain.activity.ProposedActivityTimes
import ru.taldaza.domain.activity.RadiusFinishEvaluation
import ru.taldaza.domain.entity.ActivitySubTypeOption
import ru.taldaza.domain.entity.BrandOption
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.DiscussedBrand
import ru.taldaza.domain.entity.ParticipantCompanyOption
import ru.taldaza.domain.entity.ParticipantPersonOption
import ru.taldaza.domain.entity.SavedDiscussionBrand
import ru.taldaza.domain.entity.SavedPerson
import ru.taldaza.domain.quiz.QuizDescriptor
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
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.usecase.ActivityAuxLocationWriting
import ru.taldaza.domain.usecase.ActivityDiscussionWriting
import ru.taldaza.domain.usecase.ActivityLocationProvider
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.CalendarClock
import ru.taldaza.domain.usecase.ClientToActivityWriting
import ru.taldaza.domain.usecase.ConferenceParticipantWriting
import ru.taldaza.domain.usecase.ConferenceWriting
import ru.taldaza.domain.usecase.PersonPoolWriting

/**
 * Card screen model built by assisted injection: mode and postponedSeed come from the caller, the
 * other dependencies from the graph. Card data lives in plain mutable fields and leaves the class
 * only through state.
 */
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

    companion object {
        /**
         * Fixed 14-digit pattern with second precision and no zone or offset. Formatting drops any
         * fraction of a second, and parse accepts only exactly this layout.
         */
        private val FORMATTER: DateTimeFormatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss")

        /** Parses a "yyyyMMddHHmmss" timestamp; null when it does not parse. */
        fun parse(s: String): LocalDateTime? = runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        /**
         * Inverse of parse for whole-second values. Format then parse returns an equal
         * LocalDateTime only when the nanosecond field is zero.
         */
        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }

    private var clientID: Long? = null
    // Held apart from clientID, so the loaded link and the current selection can differ.
    private var originalLinkedClientID: Long? = null
    private var isDoubleVisit: Boolean = false
    private var doubleVisitEmployee: String? = null
    private var companyID: Long? = null
    private var isControlVisit: Boolean = false
    private var discussionActivityID: Long? = null
    /** Selected cancellation reason id; null when none. */
    private var cancellationReasonID: Long? = null
    private var persistedCancelled: Boolean = false
    /** Selected conference id; null when none. */
    private var conferenceID: Long? = null
    private val selectedPersons = HashMap<Long, Boolean>()
    private var discussedBrands: List<DiscussedBrand> = emptyList()
    private var savedDiscussions: List<SavedDiscussionBrand> = emptyList()
    private var candidateBrands: List<BrandOption> = emptyList()
    // Null when there is no postponed seed. Otherwise it starts with the seed's brandStatJson.
    private var pendingBrandStatJson: String? = postponedSeed?.brandStatJson
    private val pendingPercentByBrand = HashMap<Long, Int>()
    private var presentationBrandWarning: String? = null

    private var notes: String = ""
    private var agreementNotes: String = ""

    private var isCompleted: Boolean = false
    private var markedCompleted: Boolean = false
    private var loadedActualStartTime: String? = null
    private var loadedActualEndTime: String? = null
    private var sessionInProgress: Boolean = false
    private var sessionStartEpochSec: Long? = null
    private var startBlockedByInProgress: Boolean = false

    private var gpsStatus: GpsStatus = GpsStatus.PLANNED
    private var capturedLatitude: Double? = null
    private var capturedLongitude: Double? = null
    private var auxPointsCaptured: Int = 0

    private var organizer: String = ""
    private var place: String = ""
    private var schedule: String = ""
    private var participantPersonOptions: List<ParticipantPersonOption> = emptyList()
    private var allParticipantCompanies: List<ParticipantCompanyOption> = emptyList()
    private val selectedCompanies = HashSet<Long>()
    // Kept separate from the live selection sets, so what was loaded and what is selected now can
    // differ after edits.
    private val originalSelectedPersons = HashSet<Long>()
    private val originalSelectedCompanies = HashSet<Long>()
    private var manualLecturerPool: List<SavedPerson> = emptyList()
    private val selectedManualLecturers = HashSet<Long>()
    private val manualLecturerRowIDs = HashMap<Long, Long>()
    // Kept separate from selectedManualLecturers for the same reason as the other original sets.
    private val originalSelectedManualLecturers = HashSet<Long>()
    private val deletedFromPoolPersonIDs = HashSet<Long>()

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

    private var applicableQuizzes: List<QuizDescriptor> = emptyList()
    private var quizFilledByID: Map<Long, Boolean> = emptyMap()

    private var saveError: Throwable? = null
    private var radiusWarning: RadiusFinishEvaluation? = null
    private var showRequiredQuizBanner: Boolean = false
    // Computed once, at construction, from clock.now(), and only when a postponed seed exists.
    // Without a seed it is null, so startTime and endTime fall through to their later defaults.
    private val postponedWindow = postponedSeed?.let { ProposedActivityTimes.window(clock.now()) }

    // Start and end default to the postponed window, then to the create slot start, then to now.
    private var startTime: LocalDateTime = postponedWindow?.first
        ?: (mode as? ActivityCardMode.Create)?.slotStart
        ?: LocalDateTime.now()
    // Same fallback chain as startTime. In create mode without a seed both take slotStart, so the
    // span is zero-length until one of them is edited.
    private var endTime: LocalDateTime = postponedWindow?.second
        ?: (mode as? ActivityCardMode.Create)?.slotStart
        ?: LocalDateTime.now()

    // Declared last: deriveUiState() reads the fields above.
    private val _state = MutableStateFlow(deriveUiState())
    // Read-only view of _state, so only this class can publish a new card state.
    val state: StateFlow<ActivityCardState> = _state.asStateFlow()

}
