/*
 * Runs the contact card screen. It keeps one draft of the contact and its places, together with
 * load, save, reason and pending change-request state, and publishes a full ContactCardState
 * snapshot through a StateFlow after every change. load fills source and draft from reading, or
 * starts an empty draft in CREATE. Setters and place or specialization actions replace draft with
 * copies and call emit. save sends either a ContactChangeSet or the draft to writing, then
 * reloads. Routing and change sets depend on the profile and on whether a pending request is
 * loaded, so modal rows, validation and confirm gating are recomputed in every snapshot.
 */
package ru.taldaza.features.contacts

import androidx.lifecycle.ViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.taldaza.domain.changerequest.CRConfirmGate
import ru.taldaza.domain.changerequest.CRReasonGrouping
import ru.taldaza.domain.changerequest.CRReasonOperation
import ru.taldaza.domain.changerequest.CRStatusReasonReading
import ru.taldaza.domain.contactcard.ClientFieldRoute
import ru.taldaza.domain.contactcard.ClientFieldRoutingContext
import ru.taldaza.domain.contactcard.ClientFieldRoutingResolver
import ru.taldaza.domain.contactcard.ContactCardDraft
import ru.taldaza.domain.contactcard.ContactCardEditSource
import ru.taldaza.domain.contactcard.ContactCardField
import ru.taldaza.domain.contactcard.ContactCardReading
import ru.taldaza.domain.contactcard.ContactCardWriting
import ru.taldaza.domain.contactcard.ContactChangeRequestItem
import ru.taldaza.domain.contactcard.ContactChangeSet
import ru.taldaza.domain.contactcard.ContactPlaceDraft
import ru.taldaza.domain.contactcard.ContactReference
import ru.taldaza.domain.contactcard.ContactReferenceTable
import ru.taldaza.domain.contactcard.ContactSaveValidationError
import ru.taldaza.domain.contactcard.ContactSaveValidator
import ru.taldaza.domain.contactcard.ContactSpecDraft
import ru.taldaza.domain.contactcard.PendingContactChangeRequest
import ru.taldaza.domain.entity.ContactGender
import ru.taldaza.domain.settingsprofile.ChangeRequestMode
import ru.taldaza.domain.settingsprofile.SettingsProfile
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider

/**
 * Родительский оркестратор карточки контакта: единый source-of-truth draft-state.
 * Держит `ContactCardDraft` view + actions (place, spec, радио primary, key-рек,
 * is_target, сохранить, создать, отмена).
 */
class ContactCardViewModel @AssistedInject constructor(
  @Assisted("mode") initialMode: ContactCardMode,
  @Assisted("entryId") initialEntryId: String?,
  private val reading: ContactCardReading,
  private val writing: ContactCardWriting,
  private val reasonReading: CRStatusReasonReading,
  private val settingsProvider: SettingsProfileProvider,
) : ViewModel() {

  /** Локальный источник профиля для чтения внутри этой ViewModel. */
  private val profile: SettingsProfile
    get() = settingsProvider.profile

  /** Текущий режим change-request из профиля. */
  private fun changeRequestMode(): ChangeRequestMode =
    profile.changeRequest.isEnabled

  /** `SETTINGS_EDIT_DISABLED`: карточка не хранит локальный boolean. */
  private fun editDisabled(): Boolean = profile.clientCard.actions.editDisabled

  /**
   * Наличие pending-CR определяется по загруженному `pending`.
   */
  private fun routingContext(): ClientFieldRoutingContext {
    // Built fresh on every call, so the current profile and the latest pending value (from load,
    // observePending or the test hook) shape each later route and change-set call.
    return ClientFieldRoutingContext.from(
      changeRequest = profile.changeRequest,
      personalData = profile.contactCard.personalData,
      hasPendingChangeRequest = pending != null,
    )
  }

  /**
   * isNew is true only in CREATE. The answer can change after load or observePending updates
   * pending, because the routing context reads it.
   */
  fun route(field: ContactCardField): ClientFieldRoute =
    ClientFieldRoutingResolver.route(
      field = field,
      isNew = mode == ContactCardMode.CREATE,
      context = routingContext(),
    )

  /**
   * Uses source, or EMPTY_SOURCE while no source is loaded (CREATE, or before load finishes), plus
   * the current draft and routing context. It is rebuilt on each call and nothing is cached.
   */
  private fun currentChangeSet(): ContactChangeSet =
    ContactChangeSet.build(
      source ?: EMPTY_SOURCE,
      draft,
      mode == ContactCardMode.CREATE,
      routingContext(),
    )

  /**
   * Starts from the factory argument. It moves to EDIT in startEdit and back to VIEW on cancel, on
   * a save with no changes, and after a successful write.
   */
  private var mode: ContactCardMode = initialMode
  /**
   * Null in CREATE until createContact returns an id. Once set, it blocks a second create.
   */
  private var entryId: String? = initialEntryId
  private var loadState: ContactCardLoadState = ContactCardLoadState.LOADING
  /**
   * Stays null in CREATE and until a successful load. startEdit does nothing while it is null.
   */
  private var source: ContactCardEditSource? = null
  private var draft: ContactCardDraft = ContactCardDraft.empty()
  private var saveState: ContactCardSaveState = ContactCardSaveState.IDLE
  private var hasSaveError: Boolean = false
  private var successBanner: ContactCardSuccessBanner? = null
  private var changeComment: String = ""
  /**
   * Both the snapshot and the routing context read this, so replacing it changes field routes as
   * well as the pending markers.
   */
  private var pending: PendingContactChangeRequest? = null
  private var references: Map<ContactReferenceTable, List<ContactReference>> = emptyMap()
  /**
   * Filled only by the two reason loaders. Actions that start or finish an edit clear it, so stale
   * reason blocks never carry over.
   */
  private var reasonSections: List<ContactReasonSection> = emptyList()
  /** Счётчик для стабильного ключа новой (не сохранённой) place. */
  private var placeKeySeq = 0

  /**
   * Initialisers run in declaration order, and snapshot reads every field above. This line must
   * stay below them.
   */
  private val _state = MutableStateFlow(snapshot())
  val state: StateFlow<ContactCardState> = _state.asStateFlow()

  /**
   * In CREATE it loads only the reference tables, with no source or pending. In the other modes a
   * missing id gives NOT_FOUND without any call to reading.
   */
  suspend fun load() {
    if (mode == ContactCardMode.CREATE) {
      draft = ContactCardDraft.empty()
      loadReferences()
      loadState = ContactCardLoadState.SUCCESS
      emit()
      return
    }
    val id = entryId
    if (id == null) {
      loadState = ContactCardLoadState.NOT_FOUND
      emit()
      return
    }
    // LOADING is emitted before the reads. Because refresh goes through here, a successful save
    // also passes through LOADING.
    loadState = ContactCardLoadState.LOADING
    emit()
    try {
      val s = reading.loadEditSource(id)
      if (s == null) {
        loadState = ContactCardLoadState.NOT_FOUND
        emit()
        return
      }
      source = s
      // The draft is rebuilt from the fresh source, so any reload throws away unsaved edits.
      draft = ContactCardDraft.from(s)
      // Pending is read before SUCCESS is emitted, so the first loaded snapshot already routes
      // fields with it. If this read throws, the catch below reports ERROR even though source and
      // draft are already set.
      pending = reading.pendingChangeRequest(id)
      loadReferences()
      loadState = ContactCardLoadState.SUCCESS
      emit()
    } catch (e: Throwable) {
      loadState = ContactCardLoadState.ERROR
      emit()
    }
  }

  /**
   * Справочники берём независимо: падение одного из источников даёт пустой список
   * и не блокирует карточку.
   */
  private suspend fun loadReferences() {
    // Every table gets an entry, even when its read fails. The LinkedHashMap keeps the order of
    // ContactReferenceTable.entries.
    val map = LinkedHashMap<ContactReferenceTable, List<ContactReference>>()
    for (table in ContactReferenceTable.entries) {
      map[table] =
        try {
          reading.references(table)
        } catch (e: Throwable) {
          emptyList()
        }
    }
    references = map
  }

  /**
   * A full reload through load, with the same mode-dependent branches.
   */
  suspend fun refresh() {
    load()
  }

  /**
   * Returns at once when entryId is null. Otherwise it suspends for as long as the flow runs, and
   * each emitted request replaces pending and republishes the state.
   */
  suspend fun observePending() {
    val id = entryId ?: return
    try {
      reading.observePendingCR(id).collect { req ->
        pending = req
        emit()
      }
    } catch (e: Throwable) {
      // Ошибки потока pending-CR игнорируются — карточка остаётся рабочей без него.
    }
  }

  // ────────────────────────────────────────────────────────────────────
  // Edit / Cancel.
  // ────────────────────────────────────────────────────────────────────

  /**
   * Переход из VIEW в режим редактирования; недоступен при `editDisabled`
   * и без загруженного source.
   */
  fun startEdit() {
    // Only VIEW can enter edit. It also needs the profile to allow editing and a loaded source; if
    // any check fails, nothing changes and nothing is emitted.
    if (mode != ContactCardMode.VIEW) return
    if (editDisabled()) return
    source?.let {
      // The draft is re-seeded from source so editing starts from stored values, and leftover
      // comment, save state, banner and reasons are reset.
      draft = ContactCardDraft.from(it)
      changeComment = ""
      saveState = ContactCardSaveState.IDLE
      hasSaveError = false
      successBanner = null
      reasonSections = emptyList()
      mode = ContactCardMode.EDIT
      emit()
    }
  }

  /**
   * Откатывает локальные правки, возвращает view-mode.
   */
  fun cancelEdit() {
    // With a source it restores stored values and returns to VIEW. Without one (CREATE) it only
    // clears the draft and the mode stays CREATE. successBanner is left as it was.
    val s = source
    if (s != null) {
      draft = ContactCardDraft.from(s)
      mode = ContactCardMode.VIEW
    } else {
      draft = ContactCardDraft.empty()
    }
    changeComment = ""
    saveState = ContactCardSaveState.IDLE
    hasSaveError = false
    reasonSections = emptyList()
    emit()
  }

  /**
   * No mode check; the comment is kept until a successful save or an edit start or cancel clears
   * it.
   */
  fun setChangeComment(text: String) {
    changeComment = text
    // changeComment участвует в `confirmEnabled` → обязательно emit().
    emit()
  }

  // ────────────────────────────────────────────────────────────────────
  // Внутренние field setters на activeDraft (draft в EDIT, draft в CREATE — та же ссылка).
  // ────────────────────────────────────────────────────────────────────

  fun setLastName(value: String) = update { draft = draft.copy(lastName = value) }
  /**
   * Each setter replaces draft with a copy and emits through update. None of them checks mode, so
   * they change the draft in VIEW as well.
   */
  fun setFirstName(value: String) = update { draft = draft.copy(firstName = value) }
  fun setMiddleName(value: String?) = update { draft = draft.copy(middleName = value) }
  fun setGender(value: ContactGender?) = update { draft = draft.copy(gender = value) }
  fun setBirthday(value: Long?) = update { draft = draft.copy(birthday = value) }
  fun setOfficeNumber(value: String?) = update { draft = draft.copy(officeNumber = value) }
  fun setWorkPhone(value: String?) = update { draft = draft.copy(workPhone = value) }
  fun setCellPhone(value: String?) = update { draft = draft.copy(cellPhone = value) }
  fun setHomePhone(value: String?) = update { draft = draft.copy(homePhone = value) }
  fun setWorkEmail(value: String?) = update { draft = draft.copy(workEmail = value) }
  fun setHomeEmail(value: String?) = update { draft = draft.copy(homeEmail = value) }
  fun setNotes(value: String?) = update { draft = draft.copy(notes = value) }
  fun setMotivation(value: String?) = update { draft = draft.copy(motivation = value) }
  fun setOl(value: Long?) = update { draft = draft.copy(ol = value) }

  /**
   * Id and display name are written together so the shown name stays paired with the selected id.
   * The same holds for setAcademicStatus.
   */
  fun setAcademicDegree(id: Long?, name: String?) =
    update { draft = draft.copy(academicDegreeId = id, academicDegreeName = name) }

  fun setAcademicStatus(id: Long?, name: String?) =
    update { draft = draft.copy(academicStatusId = id, academicStatusName = name) }

  /**
   * Both flags are plain draft fields here; where they end up is decided by the change set and the
   * modal rows.
   */
  fun setIsKeyRecommender(value: Boolean) = update { draft = draft.copy(isKeyRecommender = value) }
  fun setIsTarget(value: Boolean) = update { draft = draft.copy(isTarget = value) }

  // ────────────────────────────────────────────────────────────────────
  // Place / specialization / radio.
  // ────────────────────────────────────────────────────────────────────

  /** Лимит 5 живых (не удалённых) places. */
  private fun canAddPlace(): Boolean = draft.livePlaces.size < ContactCardDraft.MAX_PLACES

  /**
   * Добавляет новую place в хвост списка. Первая живая place автоматически становится
   * primary. Лимит 5 живых places; в VIEW — no-op.
   */
  fun addPlace() {
    // The limit counts only live places, so tombstones do not use it up. Example: 4 live places
    // plus 3 removed ones still allow an add, and the list grows to 8 entries.
    if (mode != ContactCardMode.VIEW && canAddPlace()) {
      // The counter only goes up, so keys stay unique even after new places are removed. Example:
      // add, add, remove new-2, add gives new-1 and new-3.
      placeKeySeq++
      val isFirst = draft.livePlaces.isEmpty()
      val newPlace =
        ContactPlaceDraft(
          placeKey = "new-$placeKeySeq",
          existingClientRowIds = emptyList(),
          companyId = null,
          companyName = null,
          clientTypeId = null,
          clientTypeName = null,
          specs = emptyList(),
          isPrimary = isFirst,
          isNew = true,
          isRemoved = false,
        )
      // live-лимит, но всегда append в хвост — соседи удалённых остаются на месте.
      draft = draft.copy(places = draft.places + newPlace)
    }
    // Emits even when the add was refused.
    emit()
  }

  /**
   * Удаление place:
   *   - Новая place (`isNew`): физическое удаление из списка.
   *   - Существующая place: tombstone — помечаем удалённой in-place, НЕ компактируем
   *     (привязка идёт по `placeKey`, не по индексу).
   */
  fun removePlace(placeKey: String) {
    // An unknown key changes nothing, but the state is still re-emitted.
    val place = draft.places.firstOrNull { it.placeKey == placeKey }
    if (place != null) {
      // A new place has no stored rows, so it is simply dropped. An existing place stays in the
      // list with isRemoved set, so the change set still sees it and the other entries keep their
      // positions.
      draft = if (place.isNew) {
        draft.copy(places = draft.places.filter { it.placeKey != placeKey })
      } else {
        // tombstone in-place — запись остаётся в списке.
        draft.copy(
          places = draft.places.map {
            if (it.placeKey == placeKey) it.copy(isRemoved = true) else it
          },
        )
      }
    }
    emit()
  }

  /**
   * Goes through mutatePlace, so an unknown key leaves every place unchanged. setPlaceClientType
   * follows the same rule.
   */
  fun setPlaceCompany(placeKey: String, companyId: Long?, name: String?) =
    mutatePlace(placeKey) { it.copy(companyId = companyId, companyName = name) }

  fun setPlaceClientType(placeKey: String, clientTypeId: Long?, name: String?) =
    mutatePlace(placeKey) { it.copy(clientTypeId = clientTypeId, clientTypeName = name) }

  /**
   * Лимит 3 на place.
   * Новая пустая spec; клиент дозаполняет через `setSpecialization`.
   */
  fun addSpecialization(placeKey: String) =
    mutatePlace(placeKey) { p ->
      if (p.specs.size >= ContactCardDraft.MAX_SPECIALIZATIONS_PER_PLACE) return@mutatePlace p
      // Returning the unchanged place at the limit still emits. The new spec is blank until
      // setSpecialization fills it.
      p.copy(specs = p.specs + ContactSpecDraft(null, null, null))
    }

  /**
   * Задаёт специализацию по индексу; индекс вне диапазона — без изменений.
   */
  fun setSpecialization(placeKey: String, index: Int, specializationId: Long?, name: String?) =
    mutatePlace(placeKey) { p ->
      if (index !in p.specs.indices) return@mutatePlace p
      // Only the spec at that position changes. Example: with specs [a, b] and index 1, a is kept
      // and b gets the new id and name.
      p.copy(
        specs =
          p.specs.mapIndexed { i, sp ->
            if (i != index) sp else sp.copy(specializationId = specializationId, name = name)
          },
      )
    }

  /** Удаляет специализацию по индексу; индекс вне диапазона — без изменений. */
  fun removeSpecialization(placeKey: String, index: Int) =
    mutatePlace(placeKey) { p ->
      if (index !in p.specs.indices) return@mutatePlace p
      // Later specs shift down one position. Example: removing index 0 from [a, b] leaves b at
      // index 0, so callers must use fresh indices.
      p.copy(specs = p.specs.filterIndexed { i, _ -> i != index })
    }

  /**
   * Mutual-exclusivity радио «Основное место»: пересчёт через `placeKey`.
   * Передаём ключ — стабильный идентификатор тапнутой place; переупорядочение/удаление
   * соседей между рендером и тапом эту привязку не ломают.
   */
  fun setPrimaryPlace(placeKey: String) {
    // Every place is rewritten, tombstones included: only the matching key becomes primary. An
    // unknown key clears primary from all places. There is no mode check.
    draft = draft.copy(places = draft.places.map { it.copy(isPrimary = it.placeKey == placeKey) })
    emit()
  }

  /**
   * The single path for per-place edits. The transform runs only on the place whose key matches,
   * and the state is emitted whether or not anything changed.
   */
  private fun mutatePlace(placeKey: String, transform: (ContactPlaceDraft) -> ContactPlaceDraft) {
    draft = draft.copy(places = draft.places.map { if (it.placeKey == placeKey) transform(it) else it })
    emit()
  }

  // ────────────────────────────────────────────────────────────────────
  // Change-request modal.
  // ────────────────────────────────────────────────────────────────────

  /**
   * Сохранение: EDIT → `confirmEdit`, CREATE → `confirmCreate`, VIEW → no-op.
   */
  suspend fun save() {
    // Dispatches purely on mode. In VIEW nothing is emitted.
    when (mode) {
      ContactCardMode.EDIT -> confirmEdit()
      ContactCardMode.CREATE -> confirmCreate()
      ContactCardMode.VIEW -> { /* no-op */ }
    }
  }

  /**
   * Needs a loaded source. canSave also turns away a second call while the first write is
   * suspended, because saveState is already IN_FLIGHT then.
   */
  private suspend fun confirmEdit() {
    val s = source ?: return
    if (!canSave()) return
    val changeSet = currentChangeSet()
    // With no changes there is no write and saveState stays as it was. The card returns to VIEW
    // with the draft restored from source.
    if (!changeSet.hasChanges) {
      // Нет изменений — save no-op, mode → VIEW.
      mode = ContactCardMode.VIEW
      draft = ContactCardDraft.from(s)
      emit()
      return
    }
    // IN_FLIGHT is published before the suspending write, so the UI and canSave see it while the
    // write runs.
    saveState = ContactCardSaveState.IN_FLIGHT
    hasSaveError = false
    emit()
    try {
      // Sends the comment and the chosen reason ids, keyed by actionTypeId, along with the change
      // set. If no reason was chosen for an operation, that key is simply absent.
      writing.applyChangeSet(
        source = s,
        changeSet = changeSet,
        note = changeComment,
        crStatusReasonIds = selectedReasonIds(),
      )
      saveState = ContactCardSaveState.SUCCESS
      // The banner tells apart saves that produced change-request items from saves that were
      // direct only.
      successBanner = if (changeSet.hasChangeRequestItems)
        ContactCardSuccessBanner.CHANGE_REQUEST else ContactCardSuccessBanner.DIRECT_ONLY
      mode = ContactCardMode.VIEW
      changeComment = ""
      reasonSections = emptyList()
      // refresh does the emit: it reloads source, draft and pending, and the new snapshot carries
      // the SUCCESS, banner and VIEW values set above.
      refresh()
    } catch (e: Throwable) {
      // On failure, mode stays EDIT and the draft and comment are kept so the user can retry.
      saveState = ContactCardSaveState.ERROR
      hasSaveError = true
      emit()
    }
  }

  /**
   * Same gate as edit. The entryId check stops a repeat create once an id has been stored.
   */
  private suspend fun confirmCreate() {
    if (!canCreate()) return
    // Контакт уже создан — повторное создание не выполняется.
    if (entryId != null) return
    saveState = ContactCardSaveState.IN_FLIGHT
    hasSaveError = false
    emit()
    try {
      // The reason id comes from the section keyed by the CONTACT_CREATE actionTypeId. It is null
      // when reasons were not loaded or not chosen.
      val id =
        writing.createContact(
          draft = draft,
          changeRequestItems = createChangeRequestItems(),
          note = changeComment,
          crStatusReasonId = selectedReasonIds()[CRReasonOperation.CONTACT_CREATE.actionTypeId],
        )
      // The mode must be VIEW before refresh. Otherwise load would take the CREATE branch and
      // clear the draft instead of reading the new contact by its id.
      entryId = id
      saveState = ContactCardSaveState.SUCCESS
      successBanner = ContactCardSuccessBanner.CREATED
      mode = ContactCardMode.VIEW
      changeComment = ""
      reasonSections = emptyList()
      refresh()
    } catch (e: Throwable) {
      saveState = ContactCardSaveState.ERROR
      hasSaveError = true
      emit()
    }
  }

  /**
   * With change requests off there are no items. Unlike currentChangeSet, it passes false as the
   * create flag, and it joins contact-level items with the items of each inserted place.
   */
  private fun createChangeRequestItems(): List<ContactChangeRequestItem> {
    if (changeRequestMode() == ChangeRequestMode.OFF) return emptyList()
    val changeSet = ContactChangeSet.build(EMPTY_SOURCE, draft, false, routingContext())
    return changeSet.changeRequestItems +
      changeSet.placeInserts.flatMap { it.changeRequestItems }
  }

  // ────────────────────────────────────────────────────────────────────
  // Multi-section reason flow.
  // ────────────────────────────────────────────────────────────────────

  /** Операции diff, для которых нужны причины. */
  private fun reasonOperations(changeSet: ContactChangeSet): List<CRReasonOperation> = buildList {
    // The order of these checks sets the order of the reason sections. PLACE_INSERT is added only
    // if some insert carries change-request items, while any place delete adds PLACE_DELETE.
    if (changeSet.changeRequestItems.isNotEmpty()) add(CRReasonOperation.CONTACT_UPDATE)
    if (changeSet.placeInserts.any { it.changeRequestItems.isNotEmpty() }) add(CRReasonOperation.PLACE_INSERT)
    if (changeSet.placeDeletes.isNotEmpty()) add(CRReasonOperation.PLACE_DELETE)
  }

  /**
   * Загружаем и группируем причины для каждой операции из diff. Ошибка загрузки или пустой
   * список причин — блок не показывается. Без `requireReason` → пустой список.
   */
  suspend fun loadReasonSections() {
    // Without requireReason the list is empty, so the all-selected check in confirmEnabled passes.
    if (!profile.changeRequest.requireReason) {
      reasonSections = emptyList()
      emit()
      return
    }
    // Uses the draft as it is now. Later setter calls do not rebuild these sections.
    val set = currentChangeSet()
    val sections = mutableListOf<ContactReasonSection>()
    for (op in reasonOperations(set)) {
      // A failed or empty load drops that operation's section, which also removes its selection
      // requirement from confirmEnabled.
      val reasons = try { reasonReading.loadReasons(op.actionTypeId) } catch (e: Throwable) { emptyList() }
      if (reasons.isNotEmpty()) {
        sections.add(ContactReasonSection(op, CRReasonGrouping.group(reasons)))
      }
    }
    reasonSections = sections
    emit()
  }

  /**
   * Список причин для CREATE: один блок под `CONTACT_CREATE`. Без `requireReason`
   * или при пустом списке причин → пустой список.
   */
  suspend fun loadCreateReasonSection() {
    // Same rule as the edit flow: reasons that are not required give no section.
    if (!profile.changeRequest.requireReason) {
      reasonSections = emptyList()
      emit()
      return
    }
    val reasons = try {
      reasonReading.loadReasons(CRReasonOperation.CONTACT_CREATE.actionTypeId)
    } catch (e: Throwable) { emptyList() }
    // At most one section, keyed by CONTACT_CREATE.
    reasonSections = if (reasons.isEmpty()) emptyList()
    else listOf(ContactReasonSection(CRReasonOperation.CONTACT_CREATE, CRReasonGrouping.group(reasons)))
    emit()
  }

  /**
   * Single-select внутри блока.
   * Ключ операции — [actionTypeId]; общий над EDIT-блоками и create-блоком.
   */
  fun selectReason(actionTypeId: Int, id: Int) {
    // Only the section with the same actionTypeId changes. An unknown key changes nothing, and the
    // id is not checked against that section's reasons.
    reasonSections = reasonSections.map {
      if (it.operation.actionTypeId == actionTypeId) it.copy(selectedReasonId = id) else it
    }
    emit()
  }

  /** Map[actionTypeId → id]; CREATE создаёт один блок под `CREATE` actionTypeId. */
  private fun selectedReasonIds(): Map<Int, Int> =
    reasonSections.mapNotNull { s -> s.selectedReasonId?.let { s.operation.actionTypeId to it } }.toMap()

  /**
   * Строки diff для модалки.
   *
   * Состав: `crRows` = CR-items контакта, CR-items новых places и удаления places;
   * `directRows` = `directChanges` + новые places без CR-items + primary-place + is-target.
   */
  private fun changeModal(): ContactChangeModal? {
    // Null when there is no diff; confirmEnabled treats that as disabled.
    val set = currentChangeSet()
    if (!set.hasChanges) return null
    val crRows = buildList {
      for (item in set.changeRequestItems) {
        // Contact-level request rows show the item's own current value as the old value.
        add(ContactChangeModalRow(field = item.dataType, from = item.currentValue, to = item.newValue))
      }
      for (ins in set.placeInserts) {
        for (item in ins.changeRequestItems) {
          // An inserted place has no earlier value, so the old value is left null.
          add(ContactChangeModalRow(field = item.dataType, from = null, to = item.newValue))
        }
      }
      for (del in set.placeDeletes) {
        // The company name comes from the source place that shares any client row id with the
        // deleted rows.
        add(ContactChangeModalRow(field = "PlaceDelete", from = displayPlaceName(del.clientRowIds), to = null))
      }
    }
    val directRows = buildList {
      for (dc in set.directChanges) {
        // oldValue — текущее значение (контекст), newValue — новое.
        add(ContactChangeModalRow(field = dc.dataType, from = currentDisplayValue(dc.dataType), to = dc.newValue))
      }
      // Inserts that carry change-request items already appear in crRows. Only the others are
      // listed here as direct additions.
      for (ins in set.placeInserts.filter { it.changeRequestItems.isEmpty() }) {
        // Новая place без CR-items — прямое добавление.
        add(ContactChangeModalRow(field = "PlaceAdd", from = null, to = ins.companyName))
      }
      // The name is the first live place with the same companyId. It is null if none matches.
      set.primaryPlaceChange?.let { pc ->
        val pl = draft.livePlaces.firstOrNull { it.companyId == pc.companyId }
        add(ContactChangeModalRow(field = "PrimaryPlace", from = null, to = pl?.companyName))
      }
      // The target flag is shown as "1" or "0", the same encoding currentDisplayValue uses for
      // IsKeyRecommender.
      set.targetChange?.let { tc ->
        add(ContactChangeModalRow(field = "IsTarget", from = null, to = if (tc.isTarget) "1" else "0"))
      }
    }
    return ContactChangeModal(changeRequestRows = crRows, directRows = directRows)
  }

  /** Скрыт ли комментарий к изменению. */
  private fun commentHidden(): Boolean = profile.changeRequest.noteHidden

  /**
   * `confirmEnabled` модалки: есть diff, у каждого блока причин выбрана причина
   * и `CRConfirmGate` пропускает комментарий.
   */
  private fun confirmEnabled(): Boolean {
    // Builds the modal again, so the change set is rebuilt here as well.
    if (changeModal() == null) return false
    // Sections without a selection block confirm. An empty section list always passes.
    val allSelected = reasonSections.all { it.selectedReasonId != null }
    // Only the comment and the noteHidden setting vary here; the first three arguments are fixed.
    val crConfirmEnabled = CRConfirmGate.crConfirmEnabled(
      false,
      true,
      true,
      changeComment,
      profile.changeRequest.noteHidden,
    )
    return allSelected && crConfirmEnabled
  }

  // ────────────────────────────────────────────────────────────────────
  // canSave / canCreate (gate) — pure getters поверх всего состояния.
  // ────────────────────────────────────────────────────────────────────

  private fun validationErrors(): Set<ContactSaveValidationError> =
    ContactSaveValidator.validate(draft)

  /**
   * Only validation and IN_FLIGHT decide this. Mode is checked by the callers instead.
   */
  private fun canSave(): Boolean =
    validationErrors().isEmpty() && saveState != ContactCardSaveState.IN_FLIGHT

  /**
   * Creation uses exactly the save gate.
   */
  private fun canCreate(): Boolean = canSave()

  // ────────────────────────────────────────────────────────────────────
  // Pending-CR + «значения до изменения».
  // ────────────────────────────────────────────────────────────────────

  /** dataType → новое значение из pending-CR. */
  private fun pendingByField(): Map<String, String?> =
    pending?.items?.associate { it.dataType to it.newValue } ?: emptyMap()

  /**
   * Текущее значение поля для колонки «значения до изменения»; неизвестный dataType
   * возвращает null.
   */
  private fun currentDisplayValue(dataType: String): String? {
    // With no source (CREATE) every field gives null. Dates go through displayDate, gender becomes
    // its lower-case enum name, and the flag becomes "1" or "0".
    val s = source ?: return null
    return when (dataType) {
      "LastName" -> s.lastName
      "FirstName" -> s.firstName
      "MiddleName" -> s.middleName
      "Sex" -> s.gender?.name?.lowercase()
      "Birthday" -> s.birthday?.let(::displayDate)
      "OfficeNumber" -> s.officeNumber
      "WorkPhone" -> s.workPhone
      "CellPhone" -> s.cellPhone
      "HomePhone" -> s.homePhone
      "WorkEmail" -> s.workEmail
      "HomeEmail" -> s.homeEmail
      "Notes" -> s.notes
      "Motivation" -> s.motivation
      "OL" -> s.ol?.toString()
      "ClientAcademicDegreeID" -> s.academicDegreeName
      "ClientAcademicStatusID" -> s.academicStatusName
      "IsKeyRecommender" -> if (s.isKeyRecommender) "1" else "0"
      // place-поля берут значение из первой подходящей place источника.
      "CompanyID" -> s.places.firstOrNull { it.clientRowIds.isNotEmpty() }?.companyName
      "ClientTypeID" -> s.places.firstOrNull()?.clientTypeName
      else -> null
    }
  }

  /**
   * Matches on any shared row id. Example: a source place with rows [10, 11] matches a delete of
   * [11].
   */
  private fun displayPlaceName(clientRowIds: List<Long>): String? =
    source?.places?.firstOrNull { it.clientRowIds.intersect(clientRowIds.toSet()).isNotEmpty() }?.companyName

  /**
   * A new formatter is made per call, since SimpleDateFormat is not thread-safe.
   */
  private fun displayDate(epochUtcMillis: Long): String {
    val fmt = SimpleDateFormat("yyyyMMdd", Locale.US)
    // Formats in UTC, so epoch millis 0 gives "19700101" whatever the device zone is.
    fmt.timeZone = TimeZone.getTimeZone("UTC")
    return fmt.format(Date(epochUtcMillis))
  }

  // ────────────────────────────────────────────────────────────────────
  // State assembly.
  // ────────────────────────────────────────────────────────────────────

  private fun snapshot(): ContactCardState {
    // The profile is read again on each snapshot, so profile changes appear only on the next emit.
    val fields = profile.clientCard.fields
    return ContactCardState(
      mode = mode,
      entryId = entryId,
      loadState = loadState,
      source = source,
      draft = draft,
      saveState = saveState,
      hasSaveError = hasSaveError,
      successBanner = successBanner,
      changeComment = changeComment,
      changeRequestActive = changeRequestMode() != ChangeRequestMode.OFF,
      editDisabled = editDisabled(),
      addDisabled = profile.clientCard.actions.addDisabled,
      showGender = fields.gender,
      showOfficeNumber = fields.officeNumber,
      showBirthday = !fields.birthdayHidden,
      showProfileSection = profile.clientCard.sections.profile,
      showTarget = fields.target,
      showNotes = fields.comment,
      olOptions = fields.ol,
      changeModal = changeModal(),
      reasonSections = reasonSections,
      commentHidden = commentHidden(),
      confirmEnabled = confirmEnabled(),
      validationErrors = validationErrors(),
      canSave = canSave(),
      canCreate = canCreate(),
      canAddPlace = canAddPlace(),
      pendingByField = pendingByField(),
      hasPendingChangeRequest = pending != null,
      references = references,
    )
  }

  /**
   * Every mutation ends here. StateFlow drops a value equal to the current one, so a snapshot with
   * nothing changed reaches no collector.
   */
  private fun emit() {
    _state.value = snapshot()
  }

  /**
   * Runs the mutation, then publishes, so a setter can never forget to emit.
   */
  private inline fun update(block: () -> Unit) {
    block()
    emit()
  }

  /** Только для тестов. */
  internal fun setPendingForTesting(value: PendingContactChangeRequest?) {
    // Replaces pending directly and emits, which also changes routing for later calls.
    pending = value
    emit()
  }

  /**
   * The Assisted keys "mode" and "entryId" must match the constructor's named parameters.
   */
  @AssistedFactory
  interface Factory {
    fun create(
      @Assisted("mode") mode: ContactCardMode,
      @Assisted("entryId") entryId: String?,
    ): ContactCardViewModel
  }

  companion object {
    /**
     * Baseline with blank names, cleared flags and no places. It stands in for source in
     * currentChangeSet when none is loaded, and it is the comparison base in
     * createChangeRequestItems.
     */
    val EMPTY_SOURCE: ContactCardEditSource =
      ContactCardEditSource(
        entryId = "",
        contactId = null,
        allClientRowIds = emptyList(),
        lastName = "",
        firstName = "",
        middleName = null,
        gender = null,
        birthday = null,
        officeNumber = null,
        workPhone = null,
        cellPhone = null,
        homePhone = null,
        workEmail = null,
        homeEmail = null,
        notes = null,
        motivation = null,
        ol = null,
        academicDegreeId = null,
        academicDegreeName = null,
        academicStatusId = null,
        academicStatusName = null,
        isKeyRecommender = false,
        isTarget = false,
        places = emptyList(),
      )
  }
}
