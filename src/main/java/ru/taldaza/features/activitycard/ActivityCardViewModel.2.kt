package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import java.time.LocalDateTime
import kotlinx.coroutines.flow.first
import ru.taldaza.domain.entity.ActivitySubTypeOption
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.repository.ActivityCancellationReasonReading
import ru.taldaza.domain.repository.ActivityForEditReading
import ru.taldaza.domain.repository.ActivitySubTypeReading
import ru.taldaza.domain.repository.ActivityTypeReading
import ru.taldaza.domain.repository.ClientRepository
import ru.taldaza.domain.repository.CompanyRepository
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider

class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val activityForEditReading: ActivityForEditReading,
    private val activityTypeReading: ActivityTypeReading,
    private val cancellationReasonReading: ActivityCancellationReasonReading,
    private val subTypeReading: ActivitySubTypeReading,
    private val settingsProvider: SettingsProfileProvider,
    private val clientRepository: ClientRepository,
    private val companyRepository: CompanyRepository,
    private val postponedWindow: Pair<LocalDateTime, LocalDateTime>?,
) : ViewModel() {

    private var startTime: LocalDateTime
    private var endTime: LocalDateTime

    private var activityTypeID: Long? = null
    private var selectedTypeName: String? = null
    private var companyID: Long? = null
    private var clientID: Long? = null
    private var originalLinkedClientID: Long? = null
    private var notes: String = ""
    private var agreementNotes: String = ""
    private var isDoubleVisit: Boolean = false
    private var isControlVisit: Boolean = false
    private var doubleVisitEmployee: String? = null
    private var isCompleted: Boolean = false
    private var markedCompleted: Boolean = false
    private var cancellationReasonID: Long? = null
    private var activitySubTypeID: Long? = null
    private var persistedCancelled: Boolean = false
    private var discussionActivityID: Long? = null
    private var loadedActualStartTime: String? = null
    private var loadedActualEndTime: String? = null
    private var capturedLatitude: Double? = null
    private var capturedLongitude: Double? = null
    private var typeOptions: List<ActivityTypeOptionUi> = emptyList()
    private var cancellationReasonOptions: List<ActivityRefOption> = emptyList()
    private var allSubTypes: List<ActivitySubTypeOption> = emptyList()
    private var allCompanies: List<Company> = emptyList()
    private var companyOptions: List<ActivityRefOption> = emptyList()
    private var allClients: List<ClientCatalogEntry> = emptyList()

    /**
     * Загружает справочники и (для Edit) значения сущности, затем публикует начальное
     * состояние.
     */
    suspend fun present() {
        // A failed load yields an empty list, so the card still opens, just with no options to
        // pick. The other catalog loads below follow the same rule.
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
        companyOptions = allCompanies.map { ActivityRefOption(it.id, it.name) }

        allClients = runCatching { clientRepository.observeAll().first() }
            .getOrDefault(emptyList())
            .map {
                ClientCatalogEntry(
                    id = it.id,
                    fullName = it.fullName,
                    companyID = it.companyId,
                    contactID = it.contactId,
                    companyName = it.companyName,
                )
            }

        when (val m = mode) {
            is ActivityCardMode.Create -> {
                // Окно переноса имеет приоритет над выбранным слотом.
                if (postponedWindow != null) {
                    // When a postponed window is given, it sets both ends as they are and the
                    // configured duration is not used.
                    startTime = postponedWindow.first
                    endTime = postponedWindow.second
                } else {
                    startTime = m.slotStart
                    // The end is the slot start plus the planning duration; a 10:00 slot with
                    // durationMin 30 ends at 10:30.
                    endTime = m.slotStart.plusMinutes(
                        settingsProvider.profile.calendar.planning.durationMin.toLong()
                    )
                }
            }
            is ActivityCardMode.Edit -> {
                // If loading throws or returns null, every field keeps its default and
                // discussionActivityID stays null.
                val model = runCatching { activityForEditReading.load(m.activityId) }.getOrNull()
                if (model != null) {
                    activityTypeID = model.activityTypeID
                    // This is null when the type ID is not among the loaded options, for example
                    // when the type list failed to load.
                    selectedTypeName = typeOptions.firstOrNull { it.id == model.activityTypeID }?.name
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
                    // Both flags start equal, so a later difference shows the completion mark
                    // changed in this card.
                    markedCompleted = model.isCompleted
                    cancellationReasonID = model.cancellationReasonID
                    activitySubTypeID = model.activitySubTypeID
                    // A reason already stored at load time means the activity was cancelled before
                    // the card opened.
                    persistedCancelled = model.cancellationReasonID != null
                    loadedActualStartTime = model.actualStartTime
                    loadedActualEndTime = model.actualEndTime
                    capturedLatitude = model.latitude
                    capturedLongitude = model.longitude
                    // Если у активности нет компании, берём её из справочника клиентов.
                    val clientID = this.clientID
                    // The company is filled in only when the activity has none; allClients must
                    // already be loaded above for this to work.
                    if (companyID == null && clientID != null) {
                        val derivedCompanyID = allClients.firstOrNull { it.id == clientID }?.companyID
                        // If the client is not in the catalog or has no company, companyID stays
                        // null.
                        if (derivedCompanyID != null) {
                            companyID = derivedCompanyID
                        }
                    }
                    // Обсуждения привязываем к этой активности.
                    discussionActivityID = m.activityId
                }
            }
        }

        loadDiscussions()
        loadGroupEvent()
        loadApplicableQuizzes()

        publish()
    }

    companion object {
        /**
         * Any parse failure, including a malformed or empty string, returns null instead of
         * throwing.
         */
        fun parse(s: String): LocalDateTime? = try {
            LocalDateTime.parse(s, FORMATTER)
        } catch (_: Throwable) {
            null
        }

        /**
         * This uses the same FORMATTER as parse, so a formatted value parses back to the same
         * time.
         */
        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }
}
