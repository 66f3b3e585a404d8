package ru.taldaza.features.activitycard

import java.time.LocalDateTime
import ru.taldaza.domain.activity.ActivityCardSection
import ru.taldaza.domain.activity.ActivityCardStatus
import ru.taldaza.domain.entity.DiscussedBrand
import ru.taldaza.domain.entity.ParticipantCompanyOption
import ru.taldaza.domain.entity.ParticipantPersonOption
import ru.taldaza.domain.entity.SavedPerson
import ru.taldaza.domain.quiz.QuizDescriptor

/**
 * Single UI state of the universal activity card.
 *
 * Reference fields are held as option lists plus the selected ids and names.
 */
data class ActivityCardState(
    val mode: ActivityCardMode,

    // ── Header ──
    val activityTypeID: Long? = null,
    val selectedTypeName: String? = null,
    val startTime: LocalDateTime,
    val endTime: LocalDateTime,

    // ── Form fields ──
    val companyID: Long? = null,
    val clientID: Long? = null,
    val notes: String = "",
    val agreementNotes: String = "",
    val isDoubleVisit: Boolean = false,
    val isControlVisit: Boolean = false,
    val doubleVisitEmployee: String? = null,

    // ── Reference options ──
    val typeOptions: List<ActivityTypeOptionUi> = emptyList(),
    val companyOptions: List<ActivityRefOption> = emptyList(),
    val clientOptions: List<ActivityRefOption> = emptyList(),
    val selectedClientName: String? = null,
    val selectedCompanyName: String? = null,

    // ── Resolved config ──
    val notesVisible: Boolean = true,
    val visibleSections: Set<ActivityCardSection> = emptySet(),
    /** Sub-type options for the current type. */
    val subTypeOptions: List<ActivityRefOption> = emptyList(),
    val activitySubTypeID: Long? = null,
    val selectedSubTypeName: String? = null,
    /** Options of the group select and its current value. */
    val groupOptions: List<String> = emptyList(),
    val groupValue: String? = null,

    /** Display address of the selected company. */
    val selectedCompanyAddress: String? = null,

    /** The header type is shown locked rather than as an editable picker. */
    val typeLocked: Boolean = false,

    // ── Gating ──
    val canSave: Boolean = false,
    val endBeforeStart: Boolean = false,
    val outOfWindow: Boolean = false,

    // ── Lock / completion ──
    /** The whole card is view-only. */
    val isReadOnly: Boolean = false,
    /** Whether the activity is completed. Distinct from [isReadOnly]. */
    val isCompleted: Boolean = false,
    /** Current activity status. */
    val status: ActivityCardStatus = ActivityCardStatus.PLANNED,
    /** The activity has just been marked completed. */
    val markedCompleted: Boolean = false,

    // ── Cancellation ──
    val cancellationReasonOptions: List<ActivityRefOption> = emptyList(),
    val cancellationReasonID: Long? = null,
    val canCancelActivity: Boolean = false,

    // ── Discussed brands ──
    /** Brands discussed during the activity. */
    val discussedBrands: List<DiscussedBrand> = emptyList(),
    /** Total of the discussed-brand quantities. */
    val discussionSum: Int = 0,
    /** Whether the activity may be marked completed. */
    val canMarkCompleted: Boolean = true,

    // ── Discussion scale ──
    /** Steps of the meeting-rating scale. */
    val discussionScale: List<DiscussionScaleStep> = emptyList(),

    // ── Start/stop + GPS ──
    val isStartStopRole: Boolean = false,
    val startStopVisible: Boolean = false,
    val startStopStatus: StartStopStatus = StartStopStatus.PLANNED,
    /** Enables the finish-visit button. */
    val canFinishVisit: Boolean = true,
    /** GPS capture status. */
    val gpsStatus: GpsStatus = GpsStatus.PLANNED,
    /** Non-blocking radius warning. */
    val radiusWarning: Boolean = false,
    /** Start is blocked by an activity in progress. */
    val startBlockedByInProgress: Boolean = false,

    /** Visit organizer text. */
    val organizer: String = "",
    /** Visit place text. */
    val place: String = "",
    /** Visit schedule text. */
    val schedule: String = "",

    /** Participant picker options. */
    val participantPersonOptions: List<ParticipantPersonOption> = emptyList(),
    val participantCompanyOptions: List<ParticipantCompanyOption> = emptyList(),
    /** personId → whether the person is a lecturer. */
    val selectedPersons: Map<Long, Boolean> = emptyMap(),
    val selectedCompanies: Set<Long> = emptySet(),

    /**
     * Gates the manual lecturers section; [manualLecturerPool] holds the
     * employees to choose from.
     */
    val manualLecturersGateEnabled: Boolean = false,
    val manualLecturerPool: List<SavedPerson> = emptyList(),
    val selectedManualLecturers: Set<Long> = emptySet(),

    /** Last save failure, if any. */
    val saveError: Throwable? = null,
    /** Brand presentation warning; null when none. */
    val presentationBrandWarning: String? = null,

    /**
     * Quizzes applicable to this card, their filled status by quiz id, and the
     * required-quiz banner flag.
     */
    val applicableQuizzes: List<QuizDescriptor> = emptyList(),
    val quizFilledByID: Map<Long, Boolean> = emptyMap(),
    val showRequiredQuizBanner: Boolean = false,

    /** Whether the pharmacy card section is shown. */
    val pharmacyCardSectionVisible: Boolean = false,
    /** Activity id of the pharmacy card, if any. */
    val pharmacyCardActivityID: Long? = null,
) {
    /** Names of required applicable quizzes not yet filled in. */
    val unfilledRequiredQuizNames: List<String>
        get() = applicableQuizzes.filter {
            // A quiz id missing from quizFilledByID counts as unfilled, the same as one mapped to
            // false; only an explicit true clears it. With required quizzes 1 and 2 and a map of
            // {1: true}, only quiz 2's name is listed. Quizzes that are not required never appear,
            // whatever their filled status. This and the other body properties are recomputed on
            // every read. They are not constructor fields, so copy() and equals() ignore them.
            it.isRequiredToFillIn && quizFilledByID[it.quizId] != true
        }.map { it.name }

    /** Any required quiz is unfilled. */
    val blockedByRequiredQuiz: Boolean get() = unfilledRequiredQuizNames.isNotEmpty()

    /** Label of the activity type select trigger. */
    val typeTriggerName: String? get() = selectedTypeName
    /** Label of the company select trigger. */
    val companyName: String? get() = selectedCompanyName
    /** Label of the client select trigger. */
    val clientName: String? get() = selectedClientName

    // Counts of the selected persons, lecturers and companies.
    val selectedPersonCount: Int get() = selectedPersons.size
    // Each selectedPersons value is that person's lecturer flag, so this counts the true entries.
    // For {5: true, 7: false, 9: true} the person count is 3 and the lecturer count is 2.
    // Lecturers are a subset of the selected persons, so this never exceeds selectedPersonCount.
    // Ids in selectedManualLecturers are kept separately and are not counted here.
    val selectedLecturerCount: Int get() = selectedPersons.values.count { it }
    // selectedCompanies is a set, so a company id added twice still counts once. An empty set
    // gives 0.
    val selectedCompanyCount: Int get() = selectedCompanies.size
}
