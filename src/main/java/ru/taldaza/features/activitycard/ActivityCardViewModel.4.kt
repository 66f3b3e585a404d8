package ru.taldaza.features.activitycard

import androidx.lifecycle.ViewModel
import java.time.LocalDateTime
import ru.taldaza.domain.activity.ConferenceParticipantsResolver
import ru.taldaza.domain.activity.ManualLecturerCustomData
import ru.taldaza.domain.activity.ManualLecturerFields
import ru.taldaza.domain.entity.Company
import ru.taldaza.domain.entity.ParticipantCompanyOption
import ru.taldaza.domain.entity.ParticipantPersonOption
import ru.taldaza.domain.entity.SavedPerson
import ru.taldaza.domain.repository.ConferenceParticipantReading
import ru.taldaza.domain.repository.ConferenceReading
import ru.taldaza.domain.repository.PersonPoolReading
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider

class ActivityCardViewModel(
    private val mode: ActivityCardMode,
    private val conferenceReading: ConferenceReading,
    private val participantReading: ConferenceParticipantReading,
    private val personPoolReading: PersonPoolReading,
    private val settingsProvider: SettingsProfileProvider,
) : ViewModel() {

    private var allClients: List<ClientCatalogEntry> = emptyList()
    private var allCompanies: List<Company> = emptyList()

    // варианты участников-физлиц строятся из каталога клиентов.
    private var participantPersonOptions: List<ParticipantPersonOption> = emptyList()
    private var allParticipantCompanies: List<ParticipantCompanyOption> = emptyList()
    /**
     * Key presence means the client is a participant; the value says whether that participant is
     * also a lecturer.
     */
    private val selectedPersons: HashMap<Long, Boolean> = hashMapOf()
    private val selectedCompanies: HashSet<Long> = hashSetOf()

    private var clientID: Long? = null
    private var companyID: Long? = null

    // исходное состояние при редактировании
    private var conferenceID: Long? = null
    /**
     * These hold the loaded selection separately, so later toggles can be compared against it.
     */
    private val originalSelectedPersons: HashSet<Long> = hashSetOf()
    private val originalSelectedCompanies: HashSet<Long> = hashSetOf()
    private var organizer: String = ""
    private var place: String = ""
    private var schedule: String = ""

    // пул ручных лекторов и выбор из него.
    private var manualLecturerPool: List<SavedPerson> = emptyList()
    private val selectedManualLecturers: HashSet<Long> = hashSetOf()
    // personId → id строки участника конференции.
    private val manualLecturerRowIDs: HashMap<Long, Long> = hashMapOf()
    private val originalSelectedManualLecturers: HashSet<Long> = hashSetOf()

    suspend fun loadGroupEvent() {
        participantPersonOptions = allClients.map { client ->
            ParticipantPersonOption(
                clientID = client.id,
                lastName = client.name,
                company = client.companyName,
                positionCategoryName = null,
            )
        }
        allParticipantCompanies = allCompanies.map { company ->
            ParticipantCompanyOption(
                id = company.id,
                name = company.name,
                companyType = company.companyTypeName,
                inn = null,
                address = company.addressFull,
            )
        }

        // недоступный пул не должен ронять загрузку всей карточки.
        manualLecturerPool = runCatching { personPoolReading.manualLecturerPool() }
            .getOrDefault(emptyList())

        // Create mode stops here with only the option lists and the pool filled. A failed or empty
        // load leaves the text fields blank and nothing selected.
        val editing = (mode as? ActivityCardMode.Edit) ?: return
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
                // A row with a clientID is a catalog client, and only rows without one are read as
                // manual lecturers.
                if (clientID != null) {
                    selectedPersons[clientID] = person.isLector
                    originalSelectedPersons.add(clientID)
                    return@forEach
                }
                // ручной лектор: personId берётся из custom_data участника.
                val lecturerMeta = ManualLecturerCustomData.parse(person.customData) ?: return@forEach
                // Rows whose custom data cannot be parsed or has no personId are skipped entirely.
                val lecturerPersonID = lecturerMeta.personId ?: return@forEach
                // The row id is recorded even for non-lecturer rows, so a manual lecturer who is
                // not currently selected still maps to its existing row.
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
        val selection = settingsProvider.profile.companyCard.types.forParticipants
        return ConferenceParticipantsResolver.filterCompanies(allParticipantCompanies, selection)
    }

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

    fun togglePerson(clientID: Long) {
        // Removing a participant also drops its lecturer flag, and adding one always starts with
        // the flag off.
        if (selectedPersons.containsKey(clientID)) {
            selectedPersons.remove(clientID)
        } else {
            selectedPersons[clientID] = false
        }
        publish()
    }

    // лектор неявно становится участником.
    fun toggleLecturer(clientID: Long) {
        // A client not yet selected is added as a participant with the lecturer flag on. Calling
        // this again keeps the participant and clears only the flag.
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

    fun manualLecturerPoolSnapshot(): List<SavedPerson> = manualLecturerPool

    fun selectedManualLecturerCount(): Int = selectedManualLecturers.size

    fun isManualLecturerSelected(personId: Long): Boolean = selectedManualLecturers.contains(personId)

    // если в custom_data нет personId, подставляется id записи пула.
    fun manualLecturerFields(personId: Long): ManualLecturerFields? {
        val entity = manualLecturerPool.firstOrNull { it.id == personId } ?: return null
        val fields = ManualLecturerCustomData.parse(entity.customData) ?: return null
        // A personId already present in the custom data takes precedence over the pool record id.
        return if (fields.personId == null) fields.copy(personId = personId) else fields
    }

    fun toggleManualLecturer(personId: Long) {
        if (selectedManualLecturers.contains(personId)) {
            selectedManualLecturers.remove(personId)
        } else {
            selectedManualLecturers.add(personId)
        }
        publish()
    }

    companion object {
        /**
         * Malformed input yields null instead of throwing.
         */
        fun parse(s: String): LocalDateTime? =
            runCatching { LocalDateTime.parse(s, FORMATTER) }.getOrNull()

        fun format(d: LocalDateTime): String = d.format(FORMATTER)
    }
}
