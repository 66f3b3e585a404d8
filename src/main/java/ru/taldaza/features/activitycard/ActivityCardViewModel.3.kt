package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizEntityType
import ru.taldaza.domain.quiz.QuizRepository

// This file is an excerpt: part 3 of 13 of ActivityCardViewModel. It covers the
// date helpers, the session, contact and quiz lookups, loading which quizzes apply
// and whether they are filled, and the banner dismissal. Members used here but
// declared in other parts:
//   private val FORMATTER: java.time.format.DateTimeFormatter
//   private fun publish()
//   private class ClientCatalogEntry { val id: Long; val contactID: Long? }
class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val quizRepository: QuizRepository,
) : ViewModel() {

    // MARK: - Mutable state fields

    private var clientID: Long? = null
    private var companyID: Long? = null

    /**
     * Whether the "appointed quizzes" banner is shown to the agent.
     * Cleared by [dismissRequiredQuizBanner].
     */
    private var showRequiredQuizBanner: Boolean = false
    /**
     * Quizzes applicable to the current context. Recomputed by
     * [loadApplicableQuizzes].
     */
    private var applicableQuizzes: List<QuizDescriptor> = emptyList()
    /** Per-quiz fill state: is there a non-empty stored answer? */
    private var quizFilledByID: Map<Long, Boolean> = emptyMap()
    /** Client catalog used to resolve the selected client's contact. */
    private var allClients: List<ClientCatalogEntry> = emptyList()

    companion object {
        /**
         * Parse a form-friendly string into a `java.time.LocalDateTime`
         * using [FORMATTER]. Returns `null` for malformed input.
         */
        fun parse(s: String): LocalDateTime? {
            // Any failure from parsing, not just a malformed string, yields null.
            return try {
                LocalDateTime.parse(s, FORMATTER)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * Format a `java.time.LocalDateTime` into the form-friendly
         * string. Inverse of [parse].
         */
        fun format(d: LocalDateTime): String = d.format(FORMATTER)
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
        // This `when` must cover every QuizEntityType, so a new entity type needs a branch here.
        val id: Long? = when (descriptor.entityType) {
            QuizEntityType.ACTIVITY -> sessionActivityID()
            QuizEntityType.CLIENT   -> clientID
            QuizEntityType.COMPANY  -> companyID
            QuizEntityType.CONTACT  -> selectedContactID()
        }
        // No ref is built while the scoped id is null, e.g. CONTACT when the client is not in
        // allClients or has no contactID.
        return id?.let { QuizEntityRef(descriptor.entityType, it) }
    }

    /** Re-compute the gate pipeline against the current form state.
     *  Populates [applicableQuizzes] and [quizFilledByID] (per-quiz
     *  fill flag for the banner UI). */
    suspend fun loadApplicableQuizzes() {
        // A failed applicability lookup leaves no applicable quizzes, so the fill map below also
        // ends up empty.
        applicableQuizzes = try {
            quizRepository.applicableQuizzes(quizContext())
        } catch (e: Throwable) {
            emptyList()
        }
        // Built in a fresh map and assigned once at the end, so quizFilledByID never holds a
        // half-built result.
        val out = HashMap<Long, Boolean>()
        for (descriptor in applicableQuizzes) {
            val entity = quizEntityRef(descriptor)
            // A quiz counts as unfilled when its entity ref can't be resolved, the answer load
            // throws, or the stored answer is null or empty.
            val filled = entity?.let {
                try {
                    val ans = quizRepository.loadAnswer(descriptor.quizId, it)
                    !ans.isNullOrEmpty()
                } catch (e: Throwable) {
                    false
                }
            } ?: false
            // If two descriptors share a quizId, the later one's flag wins.
            out[descriptor.quizId] = filled
        }
        quizFilledByID = out
    }

    /** Fire-and-forget reload hook for callers that don't want to
     *  await the load. */
    fun reloadApplicableQuizzesAsync(): Job = viewModelScope.launch {
        loadApplicableQuizzes()
        // Publish only after the load finishes, so the UI sees the recomputed quizzes and flags
        // together.
        publish()
    }

    /** Dismiss the "appointed quizzes" banner. */
    fun dismissRequiredQuizBanner() {
        showRequiredQuizBanner = false
        // Publish so the UI stops showing the banner.
        publish()
    }

}
