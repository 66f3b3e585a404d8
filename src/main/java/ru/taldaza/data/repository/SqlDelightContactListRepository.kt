/*
 * Reads contact-list data through SQLDelight queries and hands the raw rows to ContactAggregator,
 * which builds the list entries and the detail of one entry. The list path loads visible clients,
 * then adds their companies, all primary companies and all targets. The detail path parses an
 * entry id into a contact or client scope, loads that scope's clients, and rebuilds the full
 * detail input whenever the activity or quiz-answer queries change. Companion mappers turn
 * nullable Long flags into booleans and server date strings into epoch milliseconds, and the
 * queries run on Dispatchers.IO.
 */
package ru.taldaza.data.repository

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToList
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import ru.taldaza.data.ContactListQueries
import ru.taldaza.data.WhiteboxDatabase
import ru.taldaza.data.database.WhiteboxDatabaseHolder
import ru.taldaza.domain.contacts.ContactActivityInput
import ru.taldaza.domain.contacts.ContactActivityLinkInput
import ru.taldaza.domain.contacts.ContactAggregationInput
import ru.taldaza.domain.contacts.ContactAggregator
import ru.taldaza.domain.contacts.ContactClientInput
import ru.taldaza.domain.contacts.ContactCompanyInput
import ru.taldaza.domain.contacts.ContactPrimaryCompanyInput
import ru.taldaza.domain.contacts.ContactQuizAnswerInput
import ru.taldaza.domain.contacts.ContactQuizCatalogInput
import ru.taldaza.domain.contacts.ContactRecordInput
import ru.taldaza.domain.contacts.ContactReferenceInput
import ru.taldaza.domain.contacts.ContactTargetInput
import ru.taldaza.domain.entity.ContactDetail
import ru.taldaza.domain.entity.ContactListEntry
import ru.taldaza.domain.repository.ContactListRepository

/**
 * Реализация [ContactListRepository] поверх SQLDelight.
 *
 * Запросы возвращают «сырые» строки, а сборку записей делает [ContactAggregator].
 * Список записей строится только по видимым клиентам
 * ([ContactListQueries.selectLiveClients]); события и квиз-ответы загружаются только
 * для раскрытой записи.
 */
@Singleton
class SqlDelightContactListRepository(
  private val database: WhiteboxDatabase,
) : ContactListRepository {

  /**
   * Dependency injection uses this constructor: it takes the database from the holder once, at
   * construction, and passes it to the primary constructor, which tests can call with a database
   * directly.
   */
  @Inject
  constructor(holder: WhiteboxDatabaseHolder) : this(holder.get())

  /**
   * A getter, so each use reads database.contactListQueries again rather than caching the queries
   * object in a field.
   */
  private val queries get() = database.contactListQueries

  /**
   * Re-emits the whole aggregated list each time the live-clients query is notified of a change.
   * Each emission also re-reads companies, primary companies and targets as a snapshot inside
   * entriesInput, so changes to those tables alone do not trigger a new emission.
   */
  override fun observeAll(): Flow<List<ContactListEntry>> =
    queries.selectLiveClients { id, contactId, companyId, lastName, firstName, middleName,
        workPhone, cellPhone, homeEmail, workEmail, clientTypeName, specializationName,
        potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown, sex, officeNumber,
        officeLevel, motivation, clientNotes, isKeyRecommender, academicDegreeId,
        academicStatusId, birthday ->
      clientInput(id, contactId, companyId, lastName, firstName, middleName, workPhone,
        cellPhone, homeEmail, workEmail, clientTypeName, specializationName,
        potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown, sex, officeNumber,
        officeLevel, motivation, clientNotes, isKeyRecommender, academicDegreeId,
        academicStatusId, birthday)
    }.asFlow().mapToList(Dispatchers.IO)
      .map { clients -> ContactAggregator.entries(entriesInput(clients)) }
      .flowOn(Dispatchers.IO)

  /**
   * Runs the same query and aggregation as observeAll once, without watching for changes.
   */
  override suspend fun loadAll(): List<ContactListEntry> = withContext(Dispatchers.IO) {
    val clients = queries.selectLiveClients { id, contactId, companyId, lastName, firstName,
        middleName, workPhone, cellPhone, homeEmail, workEmail, clientTypeName,
        specializationName, potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown,
        sex, officeNumber, officeLevel, motivation, clientNotes, isKeyRecommender,
        academicDegreeId, academicStatusId, birthday ->
      clientInput(id, contactId, companyId, lastName, firstName, middleName, workPhone,
        cellPhone, homeEmail, workEmail, clientTypeName, specializationName,
        potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown, sex, officeNumber,
        officeLevel, motivation, clientNotes, isKeyRecommender, academicDegreeId,
        academicStatusId, birthday)
    }.executeAsList()
    // Runs inside withContext, so the extra queries in entriesInput also execute on
    // Dispatchers.IO.
    ContactAggregator.entries(entriesInput(clients))
  }

  /**
   * An id that parseEntryId cannot read gives a flow with one null element instead of an error.
   */
  override fun observeDetail(entryId: String): Flow<ContactDetail?> {
    val scope = parseEntryId(entryId) ?: return flowOf(null)
    return when (scope) {
      is Scope.Contact -> {
        // Passed on as contactId, so the detail also gets contact-level quiz answers, primary
        // companies and the contact record.
        val contactId = scope.id
        // flatMapLatest cancels the previous detail flow whenever the set of clients for the
        // contact changes, and then starts a new one built for the new client ids.
        queries.selectClientsForContact(contactId) { id, rowContactId, companyId, lastName,
            firstName, middleName, workPhone, cellPhone, homeEmail, workEmail, clientTypeName,
            specializationName, potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown,
            sex, officeNumber, officeLevel, motivation, clientNotes, isKeyRecommender,
            academicDegreeId, academicStatusId, birthday ->
          clientInput(id, rowContactId, companyId, lastName, firstName, middleName, workPhone,
            cellPhone, homeEmail, workEmail, clientTypeName, specializationName,
            potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown, sex, officeNumber,
            officeLevel, motivation, clientNotes, isKeyRecommender, academicDegreeId,
            academicStatusId, birthday)
        }.asFlow().mapToList(Dispatchers.IO)
          .flatMapLatest { clients -> detailFlow(entryId, clients, contactId) }
          .flowOn(Dispatchers.IO)
      }
      is Scope.Client -> {
        // Client scope passes contactId = null, so the contact-level queries in detailFlow and
        // detailInput are skipped for this entry.
        val clientId = scope.id
        queries.selectClientForClientEntry(clientId) { id, rowContactId, companyId, lastName,
            firstName, middleName, workPhone, cellPhone, homeEmail, workEmail, clientTypeName,
            specializationName, potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown,
            sex, officeNumber, officeLevel, motivation, clientNotes, isKeyRecommender,
            academicDegreeId, academicStatusId, birthday ->
          clientInput(id, rowContactId, companyId, lastName, firstName, middleName, workPhone,
            cellPhone, homeEmail, workEmail, clientTypeName, specializationName,
            potentialCategoryId, isDeleted, isDeletedByOtherSide, isShown, sex, officeNumber,
            officeLevel, motivation, clientNotes, isKeyRecommender, academicDegreeId,
            academicStatusId, birthday)
        }.asFlow().mapToList(Dispatchers.IO)
          .flatMapLatest { clients -> detailFlow(entryId, clients, contactId = null) }
          .flowOn(Dispatchers.IO)
      }
    }
  }

  /**
   * Поток раскрытой записи: справочники читаются снимком, а пересборку запускают
   * изменения событий клиентов и квиз-ответов (`combine` из `asFlow()` этих запросов).
   */
  private fun detailFlow(
    entryId: String,
    clients: List<ContactClientInput>,
    contactId: Long?,
  ): Flow<ContactDetail?> {
    // These ids decide which queries are watched. With no clients, the activity and client-answer
    // queries are not subscribed to at all.
    val clientIds = clients.map { it.id }.toSet()
    val flows = buildList {
      if (clientIds.isNotEmpty()) {
        // The mapper returns Unit and the rows are never read. The query only serves as a change
        // trigger, and detailInput reads the activity data itself.
        add(queries.selectContactActivities(clientIds) { _, _, _, _, _ -> }.asFlow())
        add(queries.selectClientQuizAnswers(clientIds, ::ContactQuizAnswerInput).asFlow())
      }
      if (contactId != null) {
        add(queries.selectContactQuizAnswers(contactId, ::ContactQuizAnswerInput).asFlow())
      }
    }
    // combine with no flows would never emit, so an entry with no clients and no contact gets a
    // single snapshot instead.
    return if (flows.isEmpty()) {
      flowOf(ContactAggregator.detail(detailInput(clients, contactId), entryId, System.currentTimeMillis()))
    } else {
      // The values from the combined flows are ignored, and every change re-runs every detail
      // query through detailInput. combine emits only after each source has emitted once, and
      // asFlow emits on collection, so the first detail appears immediately.
      combine(flows) {
        ContactAggregator.detail(detailInput(clients, contactId), entryId, System.currentTimeMillis())
      }
    }
  }

  /** Сырьё списка (клиентское плечо): компании видимых клиентов + первичные + цели. */
  private fun entriesInput(clients: List<ContactClientInput>): ContactAggregationInput {
    // A set, so clients that share a company add its id only once. Clients with no company add
    // nothing.
    val companyIds = clients.mapNotNull { it.companyId }.toSet()
    return ContactAggregationInput(
      clients = clients,
      companies = companies(companyIds),
      primaryCompanies = queries.selectPrimaryCompaniesAll(::primaryInput).executeAsList(),
      targets = queries.selectTargetsAll(::targetInput).executeAsList(),
      academicDegrees = emptyList(),
      academicStatuses = emptyList(),
      contacts = emptyList(),
      quizzes = emptyList(),
      clientQuizAnswers = emptyList(),
      contactQuizAnswers = emptyList(),
      activities = emptyList(),
      activityLinks = emptyList(),
    )
  }

  /** Сырьё раскрытой записи: + справочники, карточка контакта, события, применимые квизы и ответы. */
  private fun detailInput(clients: List<ContactClientInput>, contactId: Long?): ContactAggregationInput {
    // Each call queries afresh, so a detail rebuilt by combine sees the current state of every
    // table.
    val companyIds = clients.mapNotNull { it.companyId }.toSet()
    val clientIds = clients.map { it.id }.toSet()
    // Один запрос событий по всем клиентам записи; связка клиент↔событие берётся из строк.
    val activityRows = if (clientIds.isEmpty()) {
      emptyList()
    } else {
      // A null completed flag counts as not completed.
      queries.selectContactActivities(clientIds) { id, start, type, completed, clientId ->
        ActivityRow(id, coerceDate(start), type, (completed ?: 0L) != 0L, clientId)
      }.executeAsList()
    }
    // Runs no query when the clients have no company.
    val companyInputs = companies(companyIds)
    val primaries = if (contactId == null) {
      emptyList()
    } else {
      queries.selectPrimaryCompaniesForContact(contactId, ::primaryInput).executeAsList()
    }
    val targetInputs = if (clientIds.isEmpty()) {
      emptyList()
    } else {
      queries.selectTargetsForClients(clientIds, ::targetInput).executeAsList()
    }
    val academicDegrees = queries.selectAcademicDegrees(::ContactReferenceInput).executeAsList()
    val academicStatuses = queries.selectAcademicStatuses(::ContactReferenceInput).executeAsList()
    // Contact scope only. The result is a list because the aggregator's contacts field is a list.
    val contactRecord = if (contactId == null) emptyList() else
      queries.selectContact(contactId) { id, name -> ContactRecordInput(id, name) }.executeAsList()
    // A scopeType equal to RANK_CONTACT is labelled "contact", and any other value is labelled
    // "client".
    val quizzes = if (clientIds.isEmpty()) emptyList() else
      queries.selectApplicableQuizzes(clientIds) { id, name, scopeType ->
        ContactQuizCatalogInput(id, name, if (scopeType == RANK_CONTACT) "contact" else "client")
      }.executeAsList()
    val clientAnswers = if (clientIds.isEmpty()) emptyList() else
      queries.selectClientQuizAnswers(clientIds, ::ContactQuizAnswerInput).executeAsList()
    val contactAnswers = if (contactId == null) emptyList() else
      queries.selectContactQuizAnswers(contactId, ::ContactQuizAnswerInput).executeAsList()
    // Событие, связанное с несколькими клиентами, приходит несколькими строками:
    // события дедупим по id, привязки строим по всем строкам.
    val activities = activityRows.distinctBy { it.id }.map {
      ContactActivityInput(it.id, it.date, it.typeName, it.isCompleted)
    }
    // Built from every row, so one link is kept for each client-event pair.
    val links = activityRows.map { ContactActivityLinkInput(it.clientId, it.id) }
    return ContactAggregationInput(
      clients = clients,
      companies = companyInputs,
      primaryCompanies = primaries,
      targets = targetInputs,
      activities = activities,
      activityLinks = links,
      academicDegrees = academicDegrees,
      academicStatuses = academicStatuses,
      contacts = contactRecord,
      quizzes = quizzes,
      clientQuizAnswers = clientAnswers,
      contactQuizAnswers = contactAnswers,
    )
  }

  /**
   * The early return means no query is run with an empty id set.
   */
  private fun companies(companyIds: Set<Long>): List<ContactCompanyInput> {
    if (companyIds.isEmpty()) return emptyList()
    return queries.selectCompanies(companyIds) { id, name, city, street, house, building ->
      ContactCompanyInput(id, name, joinAddress(city, street, house, building))
    }.executeAsList()
  }

  /** Строка запроса событий: событие, его дата, тип, признак выполнения и id клиента. */
  private data class ActivityRow(
    val id: Long,
    val date: Long?,
    val typeName: String?,
    val isCompleted: Boolean,
    val clientId: Long,
  )

  /**
   * Which records an entry id refers to: all clients of one contact, or a single client.
   */
  sealed interface Scope {
    data class Contact(val id: Long) : Scope
    data class Client(val id: Long) : Scope
  }

  companion object {
    private const val RANK_CONTACT = 7L

    /**
     * Example: "contact-42" gives Contact(42) and "client-7" gives Client(7). "contact-" or
     * "client-x" give null because toLongOrNull fails, and any other prefix also gives null.
     */
    fun parseEntryId(entryId: String): Scope? = when {
      entryId.startsWith("contact-") ->
        entryId.removePrefix("contact-").toLongOrNull()?.let(Scope::Contact)
      entryId.startsWith("client-") ->
        entryId.removePrefix("client-").toLongOrNull()?.let(Scope::Client)
      else -> null
    }

    /**
     * Null and empty parts are dropped before joining. Example: city "A", street "", house "5",
     * building null give "A, 5". If no part is left, the result is null, not an empty string.
     */
    fun joinAddress(city: String?, street: String?, house: String?, building: String?): String? {
      val line = listOfNotNull(city, street, house, building).filter { it.isNotEmpty() }
      return line.takeIf { it.isNotEmpty() }?.joinToString(", ")
    }

    /** Формат даты сервера: строгий разбор в UTC. */
    private fun serverFormat(pattern: String): SimpleDateFormat =
      SimpleDateFormat(pattern, Locale.US).apply {
        // Parsed in UTC, so the same server string gives the same millis whatever the device's
        // time zone is.
        timeZone = TimeZone.getTimeZone("UTC")
        // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling them
        // over. A new formatter is created on each call because SimpleDateFormat keeps mutable
        // state.
        isLenient = false
      }

    /**
     * Дата сервера: yyyyMMddHHmmss, yyyyMMdd или эпоха (секунды/мс).
     * Пусто, «0» или не дата → null.
     */
    fun coerceDate(raw: String?): Long? {
      // Surrounding whitespace is removed before any length check, so " 0 " is treated like "0".
      val text = raw?.trim() ?: return null
      if (text.isEmpty() || text == EMPTY_DATE) return null
      // Only 14-digit strings are tried as date-time. If the strict parse fails, for example
      // "99999999999999", the same text is read as an epoch number instead.
      if (text.all { it.isDigit() } && text.length == DATE_TIME_LEN) {
        return runCatching { serverFormat("yyyyMMddHHmmss").parse(text)?.time }.getOrNull()
          ?: epochMillis(text)
      }
      // Eight-digit strings are tried as a plain date at UTC midnight, falling back to an epoch
      // number the same way.
      if (text.all { it.isDigit() } && text.length == DATE_LEN) {
        return runCatching { serverFormat("yyyyMMdd").parse(text)?.time }.getOrNull()
          ?: epochMillis(text)
      }
      // Any other length, including "-" signs or non-digits, goes straight to epochMillis, which
      // returns null for anything that is not a whole number.
      return epochMillis(text)
    }

    private fun epochMillis(trimmed: String): Long? {
      // A zero value is treated like an empty date, so a string such as "000" gives null too.
      val n = trimmed.toLongOrNull() ?: return null
      if (n == 0L) return null
      // Values below the threshold are taken as seconds. Example: 1700000000 becomes
      // 1700000000000, while 1700000000000 is returned unchanged. abs makes negative values follow
      // the same rule.
      return if (abs(n) < SECONDS_THRESHOLD) n * MILLIS else n
    }

    /**
     * Compared to the trimmed text before any parsing.
     */
    private const val EMPTY_DATE = "0"
    private const val DATE_LEN = 8
    private const val DATE_TIME_LEN = 14
    /**
     * Used in absolute value: counts below 10^12 are read as seconds, and counts at or above it
     * are read as milliseconds.
     */
    private const val SECONDS_THRESHOLD = 1_000_000_000_000L
    private const val MILLIS = 1000L

    /** Строка запроса клиентов → сырьё клиента для агрегатора. */
    @Suppress("LongParameterList")
    fun clientInput(
      id: Long, contactId: Long?, companyId: Long?,
      lastName: String?, firstName: String?, middleName: String?,
      workPhone: String?, cellPhone: String?, homeEmail: String?, workEmail: String?,
      clientTypeName: String?, specializationName: String?, potentialCategoryId: Long?,
      isDeleted: Long?, isDeletedByOtherSide: Long?, isShown: Long?, sex: Long?,
      officeNumber: String?, officeLevel: Long?, motivation: String?, notes: String?,
      isKeyRecommender: Long?, academicDegreeId: Long?, academicStatusId: Long?, birthday: String?,
    ) = ContactClientInput(
      id = id, contactId = contactId, companyId = companyId, lastName = lastName,
      firstName = firstName, middleName = middleName, workPhone = workPhone,
      cellPhone = cellPhone, homeEmail = homeEmail, workEmail = workEmail,
      clientTypeName = clientTypeName, specializationName = specializationName,
      potentialCategoryId = potentialCategoryId,
      isDeleted = (isDeleted ?: 0L) != 0L, isDeletedByOtherSide = (isDeletedByOtherSide ?: 0L) != 0L,
      isShown = (isShown ?: 0L) != 0L, sex = sex?.toInt(), officeNumber = officeNumber,
      ol = officeLevel?.toInt(), motivation = motivation, notes = notes,
      isKeyRecommender = (isKeyRecommender ?: 0L) != 0L,
      academicDegreeId = academicDegreeId, academicStatusId = academicStatusId,
      birthday = coerceDate(birthday),
    )

    /**
     * isActive is not nullable here, so only the two deletion flags default to false when null.
     */
    fun primaryInput(
      contactId: Long, companyId: Long, isActive: Long, isDeleted: Long?, isDeletedByOtherSide: Long?,
    ) =
      ContactPrimaryCompanyInput(
        contactId = contactId, companyId = companyId, isActive = isActive != 0L,
        isDeleted = (isDeleted ?: 0L) != 0L, isDeletedByOtherSide = (isDeletedByOtherSide ?: 0L) != 0L,
      )

    /**
     * Same flag rule as the other mappers: null or 0 is false, and any other value is true.
     */
    fun targetInput(clientId: Long, isActive: Long, isDeleted: Long?) =
      ContactTargetInput(clientId, isActive != 0L, (isDeleted ?: 0L) != 0L)
  }
}
