package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import java.time.LocalDateTime
import ru.taldaza.domain.activity.ManualLecturerCustomData
import ru.taldaza.domain.activity.ManualLecturerFields
import ru.taldaza.domain.entity.PersonDraft
import ru.taldaza.domain.entity.SavedPerson
import ru.taldaza.domain.repository.PersonPoolReading
import ru.taldaza.domain.usecase.PersonPoolWriting

class ActivityCardViewModel(
    private val personPoolReading: PersonPoolReading,
    private val personPoolWriting: PersonPoolWriting
) : ViewModel() {

    companion object {
        /**
         * Any text that FORMATTER rejects yields null instead of an exception.
         */
        fun parse(s: String): LocalDateTime? = runCatching {
            LocalDateTime.parse(s, FORMATTER)
        }.getOrNull()

        fun format(d: LocalDateTime): String =
            d.format(FORMATTER)
    }

    private var organizer = ""
    private var place = ""
    private var schedule = ""

    // Выбранные участники + флаги
    private val selectedPersons = HashMap<Long, Boolean>()

    // Выбранные компании
    private val selectedCompanies = HashSet<Long>()

    // Пул ручных лекторов + выбранные + исходный выбор
    private var manualLecturerPool: List<SavedPerson> = emptyList()
    private val selectedManualLecturers = HashSet<Long>()
    private val originalSelectedManualLecturers = HashSet<Long>()

    // Id записей, удалённых из пула
    private val deletedFromPoolPersonIDs = HashSet<Long>()

    /**
     * Deletions or an original lecturer selection alone also count as content, even with every
     * field empty.
     */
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

        val incomingSig = ManualLecturerCustomData.identityKey(fields)

        // Уже есть точно такая запись в пуле — выбрать её, без повторного upsert
        if (incomingSig != null) {
            // Duplicates are looked up only in the local pool copy; a null identityKey skips the
            // lookup and always creates a new record.
            val existing = manualLecturerPool.firstOrNull { person ->
                ManualLecturerCustomData.parse(person.customData)
                    ?.let { ManualLecturerCustomData.identityKey(it) } == incomingSig
            }
            if (existing != null) {
                selectedManualLecturers += existing.id
                publish()
                return true
            }
        }

        // Новый лектор: сначала upsert без id, пул возвращает присвоенный id
        val name = ManualLecturerCustomData.displayName(fields)
        // The id is only known after the first write, so customData is written twice; if this
        // write fails, nothing is selected and false is returned.
        val newId = runCatching {
            personPoolWriting.upsert(
                PersonDraft(
                    name = name,
                    position = fields.specialization.ifEmpty { null },
                    customData = ManualLecturerCustomData.serialize(fields)
                )
            )
        }.getOrElse { return false }

        // Донаписываем customData с реальным newId
        val patched = fields.copy(id = newId)
        // A failure here is ignored: the record stays in the pool with customData lacking the id,
        // and the lecturer is still selected and true is returned.
        runCatching {
            personPoolWriting.upsert(
                PersonDraft(
                    id = newId,
                    name = name,
                    position = fields.specialization.ifEmpty { null },
                    customData = ManualLecturerCustomData.serialize(patched)
                )
            )
        }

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
        val patched = fields.copy(id = personId)
        val name = ManualLecturerCustomData.displayName(patched)
        // A failed write is not reported: the pool is refreshed and true is returned either way.
        runCatching {
            personPoolWriting.upsert(
                PersonDraft(
                    id = personId,
                    name = name,
                    position = fields.specialization.ifEmpty { null },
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
        // Nothing is written to the pool here; the id is only recorded in
        // deletedFromPoolPersonIDs.
        manualLecturerPool = manualLecturerPool.filter { it.id != personId }
        selectedManualLecturers.remove(personId)
        deletedFromPoolPersonIDs += personId
        publish()
    }

    private suspend fun refreshManualLecturerPool() {
        // Any read failure leaves the local pool empty, so the duplicate check in
        // addManualLecturer finds nothing until a later refresh succeeds.
        manualLecturerPool = runCatching { personPoolReading.manualLecturerPool() }.getOrDefault(emptyList())
    }

    // endregion
}
