/*
 * Holds the preview screen state for one contact list entry. observe() collects the repository's
 * detail flow and retries the subscription only on transient SQLite lock errors; any other failure
 * becomes an ERROR state. Each detail update sets the load state and publishes a snapshot, then
 * starts a quiz load when the (representativeClientId, contactId) pair differs from the last one
 * loaded. loadApplicableQuizzes fetches the quizzes for that pair and marks a quiz as filled when
 * a non-empty answer exists. All mutable fields feed snapshot(), and every change reaches the UI
 * through emit() into the state flow.
 */
package ru.taldaza.features.contacts

import androidx.lifecycle.ViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.launch
import ru.taldaza.data.database.DatabaseError
import ru.taldaza.domain.entity.ContactDetail
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizEntityType
import ru.taldaza.domain.quiz.QuizRepository
import ru.taldaza.domain.repository.ContactListRepository
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider

/**
 * ViewModel экрана «Превью Контакта» (`features/contacts`).
 *
 * Ключ — `entryId` списка. Детали наблюдаются через [ContactListRepository.observeDetail];
 * в деталях могут быть `representativeClientId` и/или `contactId`.
 *
 * Список применимых квизов подгружается отдельно ([loadApplicableQuizzes]) — применимость
 * считается от конкретной сущности (клиента или контакта).
 */
class ContactPreviewViewModel @AssistedInject constructor(
    @Assisted("entryId") private val entryId: String,
    private val repository: ContactListRepository,
    private val quizRepository: QuizRepository,
    private val settingsProvider: SettingsProfileProvider,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(@Assisted("entryId") entryId: String): ContactPreviewViewModel
    }

    /**
     * Last value from observeDetail: null both before the first emission and when the entry no
     * longer exists.
     */
    private var detail: ContactDetail? = null

    /** Пара (representativeClientId, contactId), для которой загрузка квизов уже запущена. */
    private var loadedQuizIds: Pair<Long?, Long?>? = null

    /**
     * Starts as LOADING, so the first snapshot, built while _state is initialized, reports
     * loading.
     */
    private var loadState: ContactPreviewLoadState = ContactPreviewLoadState.LOADING

    private var applicableQuizzes: List<QuizDescriptor> = emptyList()

    /**
     * Maps quizId to whether an answer exists; false when no entity reference can be built or
     * loading the answer failed.
     */
    private var quizFilledById: Map<Long, Boolean> = emptyMap()

    /**
     * snapshot() runs during construction and reads the fields above, so those fields must stay
     * declared before this line or they would still be unset.
     */
    private val _state: MutableStateFlow<ContactPreviewState> = MutableStateFlow(snapshot())
    val state: StateFlow<ContactPreviewState> = _state.asStateFlow()

    /**
     * coroutineScope makes the quiz loads launched from collect child jobs: observe returns only
     * after they finish, and cancelling the caller also cancels them.
     */
    suspend fun observe() = coroutineScope {
        repository.observeDetail(entryId)
            .retryWhen { cause, attempt ->
                // Транзиентный sqlite_busy — повторяем подписку с задержкой.
                if (cause.isTransientDbError() && attempt < MAX_OBSERVE_RETRIES) {
                    // attempt starts at 0, so attempts 0, 1 and 2 are retried, which gives at most
                    // three resubscriptions, each 250 ms after the failure.
                    delay(OBSERVE_RETRY_DELAY_MS)
                    true
                } else {
                    false
                }
            }
            .catch {
                // Невосстановимый сбой — финальное состояние-ошибка вместо молчаливого
                // обрыва коллектора.
                loadState = ContactPreviewLoadState.ERROR
                // After catch the flow completes, so observe ends with this ERROR snapshot while
                // detail keeps its last value.
                emit()
            }
            .collect { newDetail ->
                detail = newDetail
                // When detail is null, maybeLoadApplicableQuizzes returns early, so the quiz list
                // and filled map keep their previous values.
                loadState = if (newDetail == null) {
                    ContactPreviewLoadState.NOT_FOUND
                } else {
                    ContactPreviewLoadState.SUCCESS
                }
                emit()
                // Квизы перезагружаются только если пара (представитель, контакт)
                // в detail реально изменилась.
                maybeLoadApplicableQuizzes()
            }
    }

    /**
     * Declared on CoroutineScope so the load is launched in observe's scope. Example: (5, null)
     * then (5, null) again is skipped, and (5, 7) starts a new load. loadedQuizIds is set before
     * launching, so the same pair is not loaded twice.
     */
    private fun CoroutineScope.maybeLoadApplicableQuizzes() {
        val current = representativeClientId to contactId
        if (current.first == null && current.second == null) return
        if (current == loadedQuizIds) return
        loadedQuizIds = current
        launch { loadApplicableQuizzes() }
    }

    private val representativeClientId: Long?
        get() = detail?.representativeClientId

    private val contactId: Long?
        get() = detail?.contactId

    // ---- Quiz-Editor ----

    fun quizContext(): QuizContext = QuizContext(
        client = representativeClientId,
        contact = contactId,
    )

    /**
     * Only the CLIENT and CONTACT types map to a reference, and only when the matching id is
     * present; every other case gives null.
     */
    fun quizEntityRef(descriptor: QuizDescriptor): QuizEntityRef? = when (descriptor.entityType) {
        QuizEntityType.CLIENT -> representativeClientId
            ?.let { QuizEntityRef(QuizEntityType.CLIENT, it) }
        QuizEntityType.CONTACT -> contactId
            ?.let { QuizEntityRef(QuizEntityType.CONTACT, it) }
        else -> null
    }

    suspend fun loadApplicableQuizzes() {
        // A failure to list quizzes leaves an empty list, which also clears quizFilledById and
        // hides quiz counts in the snapshot.
        applicableQuizzes = runCatching { quizRepository.applicableQuizzes(quizContext()) }
            .getOrDefault(emptyList())
        // Loads answers one quiz at a time. If two descriptors share a quizId, the later put
        // overwrites the earlier one.
        quizFilledById = buildMap {
            applicableQuizzes.forEach { descriptor ->
                val ref = quizEntityRef(descriptor)
                if (ref == null) {
                    put(descriptor.quizId, false)
                } else {
                    val answer = runCatching { quizRepository.loadAnswer(descriptor.quizId, ref) }
                        .getOrNull()
                    // Filled only for a non-empty answer. A failed load gives null, so it counts
                    // as not filled.
                    put(descriptor.quizId, !answer.isNullOrEmpty())
                }
            }
        }
        emit()
    }

    private fun emit() {
        _state.value = snapshot()
    }

    private fun snapshot(): ContactPreviewState {
        // The profile is read again on every emit, so gates and quiz-section visibility reflect
        // profile changes only at the next emit.
        val profile = settingsProvider.profile
        return ContactPreviewState(
            loadState = loadState,
            detail = detail,
            applicableQuizzes = applicableQuizzes,
            quizFilledById = quizFilledById,
            gates = ContactPreviewGates.resolve(profile),
            quizSectionVisible = ContactPreviewGates.quizSectionVisible(
                profile, hasContactId = contactId != null, quizCount = applicableQuizzes.size,
            ),
        )
    }

    /**
     * Sets state directly without the repository or quiz loading. loadedQuizIds stays unchanged,
     * so a later observe still triggers a quiz load.
     */
    fun setDetailForTesting(
        detail: ContactDetail?,
        applicableQuizzes: List<QuizDescriptor> = emptyList(),
        filled: Map<Long, Boolean> = emptyMap(),
    ) {
        this.detail = detail
        this.loadState = if (detail == null) {
            ContactPreviewLoadState.NOT_FOUND
        } else {
            ContactPreviewLoadState.SUCCESS
        }
        this.applicableQuizzes = applicableQuizzes
        this.quizFilledById = filled
        emit()
    }

    /**
     * Retry-только для транзиентного sqlite-лока. Обходим цепочку причин (не глубже
     * [MAX_CAUSE_CHAIN_DEPTH]): имя класса `SQLiteDatabaseLockedException` в любом элементе,
     * либо `sqlite_busy`/`database is (locked|busy)` в любом `message`.
     * [DatabaseError.FileMissing], повреждённый файл и ошибки миграций — НЕ ретраим.
     */
    private fun Throwable.isTransientDbError(): Boolean {
        // Checks at most 16 throwables, so a cause chain that loops back on itself still ends with
        // false.
        var depth = 0
        var current: Throwable? = this
        while (current != null && depth < MAX_CAUSE_CHAIN_DEPTH) {
            depth++
            if (
                current is DatabaseError.FileMissing ||
                current is DatabaseError.InvalidFile ||
                current is DatabaseError.MigrationExecutionFailed ||
                current is DatabaseError.MigrationChecksumMismatch ||
                current is DatabaseError.DatabaseAheadOfApp ||
                current is DatabaseError.ForeignKeyCheckFailed
            ) {
                return false
            }
            // Matched by the end of the class name. Example: a wrapper whose message is "Database
            // is locked" is lowercased and matches the check below.
            if (current.javaClass.name.endsWith("SQLiteDatabaseLockedException")) return true
            val message = current.message?.lowercase().orEmpty()
            if ("sqlite_busy" in message || "database is locked" in message || "database is busy" in message) {
                return true
            }
            current = current.cause
        }
        return false
    }

    companion object {
        /**
         * Long, because retryWhen passes the attempt number as a Long.
         */
        private const val MAX_OBSERVE_RETRIES = 3L
        private const val OBSERVE_RETRY_DELAY_MS = 250L
        private const val MAX_CAUSE_CHAIN_DEPTH = 16
        private const val SQLITE_BUSY_MARKER = "sqlite_busy"
    }
}
