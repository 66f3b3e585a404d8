package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.LocalDateTime
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.taldaza.domain.entity.ActivityDraft
import ru.taldaza.domain.usecase.ActivityWriting
import ru.taldaza.domain.usecase.ClientToActivityWriting

class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val postponedSeed: PostponedActivitySeed?,
    private val activityWriting: ActivityWriting,
    private val clientToActivityWriting: ClientToActivityWriting,
) : ViewModel() {

    private var startTime: LocalDateTime = LocalDateTime.now()
    /**
     * The default window is one hour, starting now.
     */
    private var endTime: LocalDateTime = LocalDateTime.now().plusHours(1)
    private var clientID: Long? = null
    private var companyID: Long? = null
    private var activityTypeID: Long? = null
    private var activitySubTypeID: Long? = null
    private var notes: String = ""
    private var agreementNotes: String = ""
    private var markedCompleted: Boolean = false
    private var cancellationReasonID: Long? = null
    private var discussionActivityID: Long? = null

    private var originalLinkedClientID: Long? = null

    private var saveError: Throwable? = null
    private var showRequiredQuizBanner: Boolean = false

    companion object {
        /** Parses [s] with [FORMATTER]; returns null if it can't be parsed. */
        fun parse(s: String): LocalDateTime? =
            runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }

    suspend fun save() {
        saveError = null
        val state = deriveUiState()
        if (state.blockedByRequiredQuiz) {
            showRequiredQuizBanner = true
            publish()
            return
        }
        publish()
        val draft = currentDraft()
        try {
            when (val m = mode) {
                is ActivityCardMode.Create -> {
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
                    activityWriting.update(rowId, draft)
                    reconcileLinkage(rowId)
                    persistDiscussions(rowId)
                    persistGroupEvent(rowId)
                }
            }
        } catch (t: Throwable) {
            // The error is stored, not rethrown; later steps are skipped and earlier writes stay
            // in place.
            saveError = t
            publish()
        }
    }

    private fun currentDraft(): ActivityDraft = ActivityDraft(
        typeId = activityTypeID ?: 0L,
        startTime = format(startTime),
        endTime = format(endTime),
        companyId = companyID,
        notes = notes.ifEmpty { null },
        agreementNotes = agreementNotes.ifEmpty { null },
        completed = markedCompleted,
        cancellationReasonId = cancellationReasonID,
        parentId = activitySubTypeID,
        postponedFrom = postponedSeed?.proposedUniqueId,
    )

    /** Moves the client link of the activity to the currently selected client, if it changed. */
    private suspend fun reconcileLinkage(rowId: Long) {
        val wasLinkedTo = originalLinkedClientID
        // An unchanged client, including null to null, makes no link writes.
        if (clientID == wasLinkedTo) return
        if (wasLinkedTo != null) {
            // Existing links are removed before relinking, and only if the activity had a client
            // at load time.
            clientToActivityWriting.cascadeForActivity(rowId)
        }
        clientID?.let { cId ->
            clientToActivityWriting.link(rowId, cId)
        }
        // Saving again with the same client then skips the relink.
        originalLinkedClientID = clientID
    }

    suspend fun delete() {
        // Create mode has no stored row, so delete does nothing.
        val edit = mode as? ActivityCardMode.Edit ?: return
        saveError = null
        publish()
        try {
            activityWriting.softDelete(edit.activityId)
            // Runs only after the soft delete succeeds; if it throws, the activity stays
            // soft-deleted.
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
        save()
        // saveError is cleared at the start of each save, so this checks only the attempt that
        // just ran.
        if (saveError == null) onComplete()
    }

}
