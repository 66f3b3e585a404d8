package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import java.time.LocalDateTime
import ru.taldaza.domain.activity.ManualLecturerCustomData
import ru.taldaza.domain.entity.ConferenceCompanyDraft
import ru.taldaza.domain.entity.ConferenceDraft
import ru.taldaza.domain.entity.ConferencePersonDraft
import ru.taldaza.domain.entity.ParticipantCompanyOption
import ru.taldaza.domain.entity.ParticipantPersonOption
import ru.taldaza.domain.settingsprofile.ActivityRole
import ru.taldaza.domain.usecase.ConferenceParticipantWriting
import ru.taldaza.domain.usecase.ConferenceWriting
import ru.taldaza.domain.usecase.PersonPoolWriting

class ActivityCardViewModel(
    private val personPoolWriting: PersonPoolWriting,
    private val participantWriting: ConferenceParticipantWriting,
    private val conferenceWriting: ConferenceWriting,
) : ViewModel() {

    // Участник — групповое событие
    private var organizer: String = ""
    private var schedule: String = ""
    private var place: String = ""

    // ===== Персоны/компании группового мероприятия (нативные пулы) =====
    private var participantPersonOptions: List<ParticipantPersonOption> = emptyList()
    private var allParticipantCompanies: List<ParticipantCompanyOption> = emptyList()

    /** personID → selected? — текущее выбранное состояние. */
    private val selectedPersons = HashMap<Long, Boolean>()
    /** companyID — выбранные компании. */
    private val selectedCompanies = HashSet<Long>()

    /** Снимок выбранного на момент сохранения, для мягкого удаления снятых связок. */
    private val originalSelectedPersons = HashSet<Long>()
    private val originalSelectedCompanies = HashSet<Long>()

    /** personID ручных лекторов: персона в пуле + строка на текущем конференсе. */
    private val selectedManualLecturers = HashSet<Long>()
    /** personID → rowID строки (сам-участник) на конференсе, для soft-delete. */
    private val manualLecturerRowIDs = HashMap<Long, Long>()
    private val originalSelectedManualLecturers = HashSet<Long>()
    private val deletedFromPoolPersonIDs = HashSet<Long>()

    /** ID карточки группового мероприятия (для линковки участников). */
    private var conferenceID: Long? = null

    /** Создаёт конференс (если ещё нет), линкует выбранных персон/компании и управляет
     *  ручными лекторами через пул. */
    private suspend fun persistGroupEvent(activityId: Long) {
        if (effectiveRole() != ActivityRole.GROUP_EVENT) return
        // Once a conference exists, saving continues even with nothing selected, so removed links
        // still get soft-deleted.
        if (!hasGroupEventContent() && conferenceID == null) return

        // 1) Диск-запись конференса (создать или обновить)
        val draft = ConferenceDraft(
            recID = activityId,
            place = place.takeIf { it.isNotEmpty() },
            organizer = organizer.takeIf { it.isNotEmpty() },
            schedule = schedule.takeIf { it.isNotEmpty() },
        )
        // Returns the conference ID for both create and update. It is kept so later saves have a
        // non-null conferenceID.
        val cid = conferenceWriting.upsert(draft)
        conferenceID = cid

        // 2) Pool-персоны
        for ((id, selected) in selectedPersons) {
            // With no matching option, the custom fields are written as null.
            val opt = participantPersonOptions.firstOrNull { it.id == id }
            participantWriting.upsertPerson(
                ConferencePersonDraft(
                    recID = cid,
                    employer = id,
                    isSelected = selected,
                    customName = opt?.name,
                    customPosition = opt?.position,
                    customCompany = opt?.company,
                    customSpecialization = opt?.specialization,
                    customEmail = opt?.email,
                    customPhone = opt?.phone,
                )
            )
        }
        // Pool-персоны, снятые с выбранных — мягко удаляем ТОЛЬКО связку.
        val removedPersons = originalSelectedPersons - selectedPersons.keys
        removedPersons.forEach { id -> participantWriting.softDeletePerson(cid, id) }
        originalSelectedPersons.clear()
        // The snapshot is taken after saving, so the next save compares against what was written
        // now.
        originalSelectedPersons.addAll(selectedPersons.keys)

        // 3) Компании
        for (id in selectedCompanies) {
            val opt = allParticipantCompanies.firstOrNull { it.id == id }
            participantWriting.upsertCompany(
                ConferenceCompanyDraft(
                    recID = cid,
                    company = id,
                    companyName = opt?.name,
                    city = opt?.city,
                    address = opt?.address,
                )
            )
        }
        val removedCompanies = originalSelectedCompanies - selectedCompanies
        removedCompanies.forEach { id -> participantWriting.softDeleteCompany(cid, id) }
        originalSelectedCompanies.clear()
        originalSelectedCompanies.addAll(selectedCompanies)

        // 4) Ручные лекторы — управление через пул
        val manualAll = (selectedManualLecturers + originalSelectedManualLecturers) - deletedFromPoolPersonIDs
        for (pid in manualAll) {
            // Lecturers without fields are skipped and keep their old row ID, if any.
            val f = manualLecturerFields(pid) ?: continue
            // строка-сам-участник пишется и для снятых с выбора, с флагом выбора
            val isSelected = selectedManualLecturers.contains(pid)
            val snapshotName = ManualLecturerCustomData.displayName(f, null)
            val row = participantWriting.upsertPerson(
                ConferencePersonDraft(
                    recID = cid,
                    employer = null,
                    isSelected = isSelected,
                    customName = snapshotName,
                    customSpecialization = f.specialization.takeIf { it.isNotEmpty() },
                    customData = ManualLecturerCustomData.serialize(f),
                )
            )
            manualLecturerRowIDs[pid] = row
        }
        // Удалённые из пула — мягко удаляем саму персону в пуле и её строку
        for (pid in deletedFromPoolPersonIDs) {
            // A failed pool delete is swallowed, so the row soft-delete and the clearing below
            // still run.
            runCatching { personPoolWriting.softDelete(pid) }
            // Only rows written in this view model's lifetime are known. Without a row ID, only
            // the pool person is deleted.
            manualLecturerRowIDs[pid]?.let { row -> participantWriting.softDeletePersonByRow(cid, row) }
        }
        originalSelectedManualLecturers.clear()
        originalSelectedManualLecturers.addAll(selectedManualLecturers)
        // Cleared so the next save does not delete these again.
        deletedFromPoolPersonIDs.clear()
    }

    companion object {
        /**
         * Returns null for malformed input instead of throwing.
         */
        fun parse(s: String): LocalDateTime? = runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()
        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }
}
