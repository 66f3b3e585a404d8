/*
 * Holds the screen state for one company card and moves it between view, edit and create modes. It
 * loads the card, reference tables, tabs, quizzes and any pending change request through the
 * injected readers. Each public action changes some private fields and then calls emit, which
 * rebuilds a whole CompanyCardState, so derived flags such as canSave, field routes and the change
 * modal are recomputed from the current draft and settings profile. Saving splits the diff between
 * the draft and the card into directly written fields and change-request items, while deletion
 * goes only through a change request. After a successful write the screen reloads itself via
 * refresh.
 */
package ru.taldaza.features.companies

import androidx.lifecycle.ViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.text.Normalizer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.taldaza.domain.changerequest.CRConfirmGate
import ru.taldaza.domain.changerequest.CRReasonGrouping
import ru.taldaza.domain.changerequest.CRReasonOperation
import ru.taldaza.domain.changerequest.CRStatusReasonReading
import ru.taldaza.domain.companycard.CompanyActivityStats
import ru.taldaza.domain.companycard.CompanyCard
import ru.taldaza.domain.companycard.CompanyCardDraft
import ru.taldaza.domain.companycard.CompanyCardField
import ru.taldaza.domain.companycard.CompanyCardReading
import ru.taldaza.domain.companycard.CompanyCardSection
import ru.taldaza.domain.companycard.CompanyCardWriting
import ru.taldaza.domain.companycard.CompanyChangeRequestItem
import ru.taldaza.domain.companycard.CompanyChangeRequestKind
import ru.taldaza.domain.companycard.CompanyChangeSet
import ru.taldaza.domain.companycard.CompanyClient
import ru.taldaza.domain.companycard.CompanyFieldRoute
import ru.taldaza.domain.companycard.CompanyFieldRoutingContext
import ru.taldaza.domain.companycard.CompanyFieldRoutingResolver
import ru.taldaza.domain.companycard.CompanyReference
import ru.taldaza.domain.companycard.CompanyReferenceTable
import ru.taldaza.domain.companycard.CompanyRequiredField
import ru.taldaza.domain.companycard.CompanyRequiredFieldsContext
import ru.taldaza.domain.companycard.CompanyRequiredFieldsValidator
import ru.taldaza.domain.companycard.CompanySectionVisibilityContext
import ru.taldaza.domain.companycard.CompanySectionVisibilityResolver
import ru.taldaza.domain.companycard.CompanyVisit
import ru.taldaza.domain.companycard.PendingCompanyChangeRequest
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsReading
import ru.taldaza.domain.pharmacycard.PharmacyDynamicsSummary
import ru.taldaza.domain.quiz.QuizContext
import ru.taldaza.domain.quiz.QuizDescriptor
import ru.taldaza.domain.quiz.QuizEntityRef
import ru.taldaza.domain.quiz.QuizEntityType
import ru.taldaza.domain.quiz.QuizRepository
import ru.taldaza.domain.settingsprofile.ChangeRequestMode
import ru.taldaza.domain.settingsprofile.SettingsProfile
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider

/**
 * ViewModel карточки предприятия: режимы просмотра/редактирования/создания,
 * сохранение, удаление через заявку на изменение и состояние опросов.
 */
class CompanyCardViewModel @AssistedInject constructor(
    @Assisted("mode") initialMode: CompanyCardMode,
    @Assisted("companyID") initialCompanyID: Long?,
    private val reading: CompanyCardReading,
    private val writing: CompanyCardWriting,
    private val quizRepository: QuizRepository,
    private val reasonReading: CRStatusReasonReading,
    private val settingsProvider: SettingsProfileProvider,
    private val dynamicsReading: PharmacyDynamicsReading,
) : ViewModel() {

    /**
     * The caller supplies the starting mode and optional company id, and Dagger injects the
     * readers, writer and providers; the string qualifiers tie each factory argument to the
     * matching constructor parameter.
     */
    @AssistedFactory
    interface Factory {
        fun create(
            @Assisted("mode") mode: CompanyCardMode,
            @Assisted("companyID") companyID: Long?,
        ): CompanyCardViewModel
    }

    /**
     * These start from the factory arguments but change later. Edit, cancel and save switch the
     * mode, and a successful create stores the new id here, after which refresh loads the card as
     * in VIEW mode.
     */
    private var mode: CompanyCardMode = initialMode
    private var companyID: Long? = initialCompanyID

    private var loadState = CompanyCardLoadState.LOADING
    /**
     * card is the last copy loaded from the repository, while draft is the editable copy that
     * applyFieldEdit replaces field by field; every load rebuilds draft from card.
     */
    private var card: CompanyCard? = null
    private var draft: CompanyCardDraft = CompanyCardDraft.empty()
    /**
     * Reference lists per table. A table whose load failed maps to an empty list, so an id lookup
     * in that table yields a null name.
     */
    private var references: Map<CompanyReferenceTable, List<CompanyReference>> = emptyMap()
    private var clients: List<CompanyClient> = emptyList()
    private var activityStats: CompanyActivityStats? = null
    private var recentVisits: List<CompanyVisit> = emptyList()
    /**
     * Non-null when the company already has a pending change request. It feeds the routing
     * context, pendingByField and hasPendingChangeRequest.
     */
    private var pending: PendingCompanyChangeRequest? = null

    /**
     * Outcome of the last save, create or delete. IN_FLIGHT makes canSave false, and SUCCESS or
     * ERROR stays until startEdit, cancelEdit or another write changes it.
     */
    private var saveState = CompanyCardSaveState.IDLE
    private var hasSaveError = false
    /**
     * Set after a successful write and cleared only by startEdit, so it survives the refresh that
     * follows the write.
     */
    private var successBanner: CompanyCardSuccessBanner? = null

    /**
     * Delete-modal flag, plus the comment and reason inputs shared by the edit, create and delete
     * confirmations.
     */
    private var showDeleteModal = false
    private var changeComment: String = ""
    private var reasonSection: CompanyReasonSection? = null

    /**
     * Quizzes for this company and, per quiz id, whether a stored answer exists.
     */
    private var applicableQuizzes: List<QuizDescriptor> = emptyList()
    private var quizFilledById: Map<Long, Boolean> = emptyMap()
    private var dynamicsSummary: PharmacyDynamicsSummary? = null

    /**
     * snapshot reads every field declared above, so this initializer must stay below them. Kotlin
     * runs property initializers in declaration order, and a field declared later would still be
     * unset here.
     */
    private val _state = MutableStateFlow(snapshot())
    val state: StateFlow<CompanyCardState> = _state.asStateFlow()

    // MARK: - Load / Reset

    /** Первичная загрузка экрана; [refresh] вызывает её повторно. */
    suspend fun load() {
        // Create mode skips the card fetch: it starts from an empty draft, marks SUCCESS at once,
        // and loads only reference lists and quizzes. With no id yet, the quizzes are queried for
        // a null company.
        if (mode == CompanyCardMode.CREATE) {
            draft = CompanyCardDraft.empty()
            loadState = CompanyCardLoadState.SUCCESS
            loadReferences()
            loadApplicableQuizzes()
            emit()
            return
        }

        // Outside create mode a missing id cannot be loaded, so the screen goes straight to
        // NOT_FOUND.
        val id = companyID ?: run {
            loadState = CompanyCardLoadState.NOT_FOUND
            emit()
            return
        }

        // LOADING is emitted first so the UI can show progress while the suspend reads run.
        loadState = CompanyCardLoadState.LOADING
        emit()
        try {
            // Only failures of loadCard or pendingChangeRequest reach the catch below. The later
            // helpers catch their own errors and fall back to empty or null values.
            val loaded = reading.loadCard(id)
            if (loaded == null) {
                loadState = CompanyCardLoadState.NOT_FOUND
                emit()
                return
            }
            card = loaded
            // The draft is rebuilt from the fresh card, so unsaved edits are dropped on every
            // reload.
            draft = CompanyCardDraft.from(loaded)
            pending = reading.pendingChangeRequest(id)
            loadState = CompanyCardLoadState.SUCCESS

            // loadTabs must run after the draft is set, because it checks pharmacy visibility
            // using the draft's type.
            loadReferences()
            loadTabs(id)
            loadApplicableQuizzes()
            emit()
        } catch (_: Throwable) {
            // Отказ репозитория переводит экран в ERROR-стейт.
            loadState = CompanyCardLoadState.ERROR
            emit()
        }
    }

    /** Перезапуск [load] (после save/delete). */
    suspend fun refresh() = load()

    private suspend fun loadReferences() {
        // Tables are requested one after another. A failure for one table gives it an empty list
        // without affecting the others.
        references = CompanyReferenceTable.entries.associateWith { table ->
            runCatching { reading.references(table) }.getOrDefault(emptyList())
        }
    }

    private suspend fun loadTabs(id: Long) {
        // Each tab loads on its own. A failed call leaves an empty list or null instead of failing
        // the whole screen.
        clients = runCatching { reading.clients(id) }.getOrDefault(emptyList())
        activityStats = runCatching { reading.activityStats(id) }.getOrNull()
        recentVisits = runCatching { reading.recentVisits(id, RECENT_VISITS_LIMIT) }
            .getOrDefault(emptyList())
        // Сводка динамики грузится, только если секция аптеки видима.
        if (!pharmacyVisible()) {
            // Cleared so that a summary from an earlier load cannot remain once the section is
            // hidden.
            dynamicsSummary = null
            return
        }
        dynamicsSummary = runCatching { dynamicsReading.loadDynamicsSummary(id) }.getOrNull()
    }

    /** Видима ли секция аптеки для типа предприятия из черновика (или карточки). */
    private fun pharmacyVisible(): Boolean {
        // The draft type comes first, so a type picked while editing or creating changes
        // visibility before saving; the card type is the fallback.
        val cardType = draft.companyTypeName ?: card?.companyTypeName
        val sections = CompanySectionVisibilityResolver.sections(
            typeName = cardType,
            context = CompanySectionVisibilityContext.from(getProfile().companyCard),
        )
        return CompanyCardSection.PHARMACY in sections
    }

    // MARK: - Edit-mode toggles

    /** VIEW -> EDIT. */
    fun startEdit() {
        // Editing needs a loaded card, VIEW mode and a profile that allows editing; otherwise the
        // call does nothing.
        val current = card ?: return
        if (mode != CompanyCardMode.VIEW || editDisabled()) return
        // The draft and all confirmation inputs are reset so that a comment, reason, banner or
        // error from an earlier attempt does not carry into the new edit session.
        draft = CompanyCardDraft.from(current)
        changeComment = ""
        saveState = CompanyCardSaveState.IDLE
        hasSaveError = false
        successBanner = null
        reasonSection = null
        mode = CompanyCardMode.EDIT
        emit()
    }

    /** EDIT -> VIEW с откатом черновика (Отмена). */
    fun cancelEdit() {
        // With a loaded card, the draft reverts to it and the screen returns to VIEW. Without one,
        // as in create mode, only the draft is emptied and the mode stays as it is.
        val current = card
        if (current != null) {
            draft = CompanyCardDraft.from(current)
            mode = CompanyCardMode.VIEW
        } else {
            draft = CompanyCardDraft.empty()
        }
        changeComment = ""
        saveState = CompanyCardSaveState.IDLE
        hasSaveError = false
        reasonSection = null
        emit()
    }

    /** Ввод комментария к сохранению. */
    fun setChangeComment(text: String) {
        // The comment is only stored here. Edit, create and delete send it as the note, and an
        // empty comment is sent as null.
        changeComment = text
        emit()
    }

    /**
     * Грузит секцию причин под конкретную операцию. Секция показывается, только
     * если профиль требует причину и список причин не пуст.
     */
    suspend fun loadReasonSection(operation: CRReasonOperation) {
        // A failed reason load is treated like an empty list, which leaves reasonSection null.
        val reasons = runCatching { reasonReading.loadReasons(operation.actionTypeId) }.getOrDefault(emptyList())
        // The section is null unless the profile requires a reason and at least one reason exists;
        // confirmEnabled reads that null as an empty reason list.
        reasonSection = if (getProfile().changeRequest.requireReason && reasons.isNotEmpty()) {
            CompanyReasonSection(operation, CRReasonGrouping.group(reasons))
        } else {
            null
        }
        emit()
    }

    /** Выбор причины в секции. */
    fun selectReason(id: Int) {
        // With no section loaded this stays null, so the selection is ignored.
        reasonSection = reasonSection?.copy(selectedReasonId = id)
        emit()
    }

    /**
     * Goes into the state as commentHidden and, as noteHidden, into the confirm gate.
     */
    private fun commentHidden(): Boolean = getProfile().changeRequest.noteHidden

    /**
     * The reason list counts as empty whenever no section is loaded, and a reason counts as chosen
     * once selectReason has set an id; the combining rule itself is in CRConfirmGate.
     */
    private fun confirmEnabled(): Boolean = CRConfirmGate.crConfirmEnabled(
        reasonRequired = getProfile().changeRequest.requireReason,
        reasonListEmpty = reasonSection == null,
        reasonSelected = reasonSection?.selectedReasonId != null,
        comment = changeComment,
        noteHidden = getProfile().changeRequest.noteHidden,
    )

    // MARK: - Field edits (черновик)

    /**
     * Сеттер поля черновика по ключу поля (camelCase или data-type); координаты
     * принимают запятую как десятичный разделитель. Неизвестный ключ черновик
     * не меняет.
     */
    fun applyFieldEdit(field: String, value: String) {
        // Each branch copies the current draft with only the matched field changed. Reference
        // fields resolve the id through the loaded lists, text fields keep the raw string, and
        // numbers parse leniently to null. For example, numberOfBeds "12a" gives null and latitude
        // "55,7" gives 55.7. IsKeyCompany is true only for "1" or "true" in any casing, so "yes"
        // stores false.
        draft = when (field) {
            "companySubType" -> {
                val sub = resolveReference(value, CompanyReferenceTable.COMPANY_SUB_TYPE)
                draft.copy(companySubTypeId = sub.first, companySubTypeName = sub.second)
            }
            "potential", "PotentialID" -> {
                val reference = resolveReference(value, CompanyReferenceTable.POTENTIAL)
                draft.copy(potentialId = reference.first, potentialName = reference.second)
            }
            "externalId", "ExternalId" -> draft.copy(externalId = value)
            "classifierNumber", "ClassifierNumber" -> draft.copy(classifierNumber = value)
            "subordination", "SubordinationID" -> {
                val subordination = resolveReference(value, CompanyReferenceTable.SUBORDINATION)
                draft.copy(
                    subordinationId = subordination.first,
                    subordinationName = subordination.second,
                )
            }
            "latitude", "Latitude" -> draft.copy(latitude = parseDouble(value))
            "building", "Building" -> draft.copy(building = value)
            "region", "RegionID" -> {
                val region = resolveReference(value, CompanyReferenceTable.REGION)
                draft.copy(
                    regionId = region.first,
                    regionName = region.second,
                )
            }
            "street", "Address" -> draft.copy(street = value)
            "isKeyCompany", "IsKeyCompany" -> draft.copy(
                isKeyCompany = value == "1" || value.equals("true", ignoreCase = true),
            )
            "companyType", "CompanyTypeId" -> {
                // The chosen type name feeds visibleSections and createPharmacyBlocked in the next
                // snapshot.
                val companyType = resolveReference(value, CompanyReferenceTable.COMPANY_TYPE)
                draft.copy(
                    companyTypeId = companyType.first,
                    companyTypeName = companyType.second,
                )
            }
            "workingHours", "WorkingHours" -> draft.copy(workingHours = value)
            "taxpayerNumber", "TaxpayerNumber" -> draft.copy(taxpayerNumber = value)
            "subBuilding", "SubBuilding" -> draft.copy(subBuilding = value)
            "city", "City" -> draft.copy(city = value)
            "name", "Name" -> draft.copy(name = value)
            "legalEntity", "LegalEntity" -> draft.copy(legalEntity = value)
            "email", "Email" -> draft.copy(email = value)
            "house", "House" -> draft.copy(house = value)
            "notes", "Notes" -> draft.copy(notes = value)
            "phone", "Phone" -> draft.copy(phone = value)
            "longitude", "Longitude" -> draft.copy(longitude = parseDouble(value))
            "pharmacyCategory" -> draft.copy(pharmacyCategory = value)
            "numberOfBeds", "NumberOfBeds" -> draft.copy(numberOfBeds = value.toLongOrNull())
            else -> draft
        }
        // Each edit rebuilds the whole snapshot, including the change set and change modal, from
        // the new draft.
        emit()
    }

    /**
     * Returns an (id, name) pair. "abc" gives (null, null), and "7" gives (7, the name of entry
     * 7), or (7, null) when the table is unloaded or has no such id.
     */
    private fun resolveReference(value: String, table: CompanyReferenceTable): Pair<Long?, String?> {
        val id = value.toLongOrNull() ?: return null to null
        return id to references[table]?.firstOrNull { it.id == id }?.name
    }

    /**
     * Only commas become dots, so "1 234,5" still fails to parse and yields null.
     */
    private fun parseDouble(value: String): Double? =
        value.replace(',', '.').toDoubleOrNull()

    // MARK: - Settings-profile gating

    private fun getProfile(): SettingsProfile = settingsProvider.profile

    /**
     * OFF disables deletion, skips change-request items on create, and sets changeRequestActive to
     * false in the state.
     */
    private fun changeRequestMode(): ChangeRequestMode = getProfile().changeRequest.isEnabled

    private fun editDisabled(): Boolean = getProfile().companyCard.actions.editDisabled

    /**
     * Built again for each routing decision. A pending change request is one of its inputs, so
     * field routes can differ once pending is loaded or set.
     */
    private fun routingContext(): CompanyFieldRoutingContext = CompanyFieldRoutingContext.from(
        changeRequest = getProfile().changeRequest,
        addressChangeRequestEnabled =
            getProfile().gps.changeRequestCompanyAddressEnabled,
        actions = getProfile().companyCard.actions,
        companyChangeRequest = getProfile().companyCard.changeRequest,
        hasPendingChangeRequest = pending != null,
    )

    /**
     * Diff of the draft against the loaded card, with EMPTY_CARD as the original when no card
     * exists. The same set drives confirmEdit and changeModal, so the modal shows what saving
     * would send.
     */
    private fun currentChangeSet(): CompanyChangeSet = CompanyChangeSet.build(
        original = card ?: EMPTY_CARD,
        draft = draft,
        isNew = mode == CompanyCardMode.CREATE,
        context = routingContext(),
    )

    /** Маршрут поля в текущем режиме (зеркально `CompanyFieldRoutingResolver.route`). */
    fun route(field: CompanyCardField): CompanyFieldRoute = CompanyFieldRoutingResolver.route(
        field = field,
        isNew = mode == CompanyCardMode.CREATE,
        context = routingContext(),
    )

    // MARK: - Save / Create / Delete

    /** Сохранение по режиму: создание в CREATE, правка в EDIT, в VIEW ничего. */
    suspend fun save() {
        // VIEW mode has nothing to save, so the call does nothing.
        when (mode) {
            CompanyCardMode.CREATE -> confirmCreate()
            CompanyCardMode.EDIT -> confirmEdit()
            CompanyCardMode.VIEW -> Unit
        }
    }

    /**
     * Saving an edit needs an id, a loaded card, no missing required fields and no save already in
     * flight.
     */
    private suspend fun confirmEdit() {
        val id = companyID ?: return
        val currentCard = card ?: return
        if (!canSave()) return

        val changeSet = currentChangeSet()
        // When nothing changed, the screen returns to VIEW with the draft reset from the card,
        // without writing or setting a banner.
        if (!changeSet.hasChanges) {
            mode = CompanyCardMode.VIEW
            draft = CompanyCardDraft.from(currentCard)
            emit()
            return
        }

        // IN_FLIGHT is emitted before the writes, so canSave is false and a second save is
        // rejected meanwhile.
        saveState = CompanyCardSaveState.IN_FLIGHT
        hasSaveError = false
        emit()

        try {
            // Direct fields are written before the change request. If either call throws, the
            // screen goes to ERROR and stays in EDIT with the draft unchanged.
            if (!changeSet.directChanges.isEmpty()) {
                writing.updateDirectFields(
                    companyID = id,
                    changes = changeSet.directChanges,
                )
            }
            if (!changeSet.changeRequestItems.isEmpty()) {
                writing.createChangeRequest(
                    kind = CompanyChangeRequestKind.UPDATE,
                    companyID = id,
                    original = currentCard,
                    items = changeSet.changeRequestItems,
                    note = changeComment.ifEmpty { null },
                    crStatusReasonId = reasonSection?.selectedReasonId,
                )
            }
            saveState = CompanyCardSaveState.SUCCESS
            // The banner tells the user whether part of the edit went into a change request or all
            // of it was applied directly.
            successBanner = if (changeSet.hasChangeRequestItems) {
                CompanyCardSuccessBanner.CHANGE_REQUEST
            } else {
                CompanyCardSuccessBanner.DIRECT_ONLY
            }
            mode = CompanyCardMode.VIEW
            changeComment = ""
            reasonSection = null
            // refresh reloads the card and rebuilds the draft. The saveState and successBanner set
            // above survive it, because load does not touch them.
            refresh()
        } catch (_: Throwable) {
            saveState = CompanyCardSaveState.ERROR
            hasSaveError = true
            emit()
        }
    }

    /**
     * Creating needs no missing required fields, no save in flight, and a type that is not blocked
     * as a pharmacy type.
     */
    private suspend fun confirmCreate() {
        if (!canCreate()) return
        // Компания уже создана (companyID задан) -- повторно не создаём.
        if (companyID != null) return
        saveState = CompanyCardSaveState.IN_FLIGHT
        hasSaveError = false
        emit()

        try {
            // Change-request items are computed only when change requests are on; with OFF the
            // company is created from the draft alone. The diff is taken against EMPTY_CARD, since
            // there is no original.
            val items = if (changeRequestMode() != ChangeRequestMode.OFF) {
                CompanyChangeSet.build(
                    original = EMPTY_CARD,
                    draft = draft,
                    isNew = true,
                    context = routingContext(),
                ).changeRequestItems
            } else {
                emptyList()
            }
            val newId = writing.createCompanyWithChangeRequest(
                draft = draft,
                changeRequestItems = items,
                note = changeComment.ifEmpty { null },
                crStatusReasonId = reasonSection?.selectedReasonId,
            )
            // Storing the new id before refresh makes load, now in VIEW mode, fetch the created
            // card. A non-null id also makes a repeat create return early.
            companyID = newId
            saveState = CompanyCardSaveState.SUCCESS
            successBanner = CompanyCardSuccessBanner.CREATED
            mode = CompanyCardMode.VIEW
            changeComment = ""
            refresh()
        } catch (_: Throwable) {
            saveState = CompanyCardSaveState.ERROR
            hasSaveError = true
            emit()
        }
    }

    /**
     * Запрос удаления: грузит секцию причин под операцию `COMPANY_DELETE`
     * и показывает модальное окно подтверждения.
     */
    suspend fun requestDelete() {
        // Deletion is gated only by the profile: change requests must be on and delete must not be
        // disabled.
        if (!canDelete()) return
        val operation = CRReasonOperation.COMPANY_DELETE
        // Reasons load before the modal opens, so the modal first appears with its reason section
        // already set, or known to be absent.
        loadReasonSection(operation)
        showDeleteModal = true
        emit()
    }

    fun cancelDelete() {
        // Closing drops the reason section, so reopening the modal loads it again; the comment is
        // kept.
        showDeleteModal = false
        reasonSection = null
        emit()
    }

    /** Подтверждение удаления: заявка на деактивацию предприятия. */
    suspend fun confirmDelete() {
        // Needs an id and a loaded card, and checks canDelete again. The request carries one item
        // marking the company deactivated: the current value is "1" or "0" from the card, and the
        // new value is "1".
        val id = companyID ?: return
        val currentCard = card ?: return
        if (!canDelete()) return

        saveState = CompanyCardSaveState.IN_FLIGHT
        hasSaveError = false
        emit()

        try {
            writing.createChangeRequest(
                kind = CompanyChangeRequestKind.DELETE,
                companyID = id,
                original = currentCard,
                items = listOf(
                    CompanyChangeRequestItem(
                        dataType = CompanyCardField.IS_DEACTIVATED.changeRequestDataType,
                        currentValue = if (currentCard.isDeactivated) "1" else "0",
                        newValue = "1",
                        currentValueId = null,
                        newValueId = null,
                    ),
                ),
                note = changeComment.ifEmpty { null },
                crStatusReasonId = reasonSection?.selectedReasonId,
            )
            // On success the modal closes and the reason and comment are cleared before reloading;
            // the DELETED banner survives the refresh.
            saveState = CompanyCardSaveState.SUCCESS
            successBanner = CompanyCardSuccessBanner.DELETED
            showDeleteModal = false
            reasonSection = null
            changeComment = ""
            refresh()
        } catch (_: Throwable) {
            saveState = CompanyCardSaveState.ERROR
            hasSaveError = true
            // On failure the modal also closes, so the error state shows on the card. The selected
            // reason and the comment are left as they were.
            showDeleteModal = false
            emit()
        }
    }

    // MARK: - Per-quiz state

    /** Контекст опросов для этого предприятия. */
    fun quizContext(): QuizContext = QuizContext(company = companyID)

    /** Ссылка на предприятие для опроса, привязанного к типу COMPANY. */
    fun quizEntityRef(descriptor: QuizDescriptor): QuizEntityRef? {
        // Without an id, as in create mode before saving, no quiz can be tied to this company.
        // Quizzes of other entity types get no ref here.
        val id = companyID ?: return null
        return if (descriptor.entityType == QuizEntityType.COMPANY) {
            QuizEntityRef(QuizEntityType.COMPANY, id)
        } else {
            null
        }
    }

    /**
     * A failed list load yields no quizzes, and a failed answer load counts as unfilled.
     */
    suspend fun loadApplicableQuizzes() {
        applicableQuizzes = runCatching { quizRepository.applicableQuizzes(quizContext()) }
            .getOrDefault(emptyList())
        // For a repeated quizId, associate keeps the last entry. Quizzes without a ref map to
        // false, and so does a COMPANY quiz whose answer loads as null or empty.
        quizFilledById = applicableQuizzes.associate { descriptor ->
            val ref = quizEntityRef(descriptor)
            if (ref == null) {
                descriptor.quizId to false
            } else {
                val answer = runCatching { quizRepository.loadAnswer(descriptor.quizId, ref) }
                    .getOrNull()
                descriptor.quizId to !answer.isNullOrEmpty()
            }
        }
    }

    // MARK: - Derived

    private fun canSave(): Boolean {
        // Required fields are checked against the draft, so typing a missing value can turn
        // canSave on at the next emit.
        if (missingRequiredFields().isNotEmpty()) return false
        if (saveState == CompanyCardSaveState.IN_FLIGHT) return false
        return true
    }

    /**
     * canCreate is canSave plus the pharmacy-type block, which applies only in create mode.
     */
    private fun canCreate(): Boolean = canSave() && !createPharmacyBlocked()

    private fun canDelete(): Boolean {
        if (changeRequestMode() == ChangeRequestMode.OFF) return false
        if (getProfile().companyCard.actions.deleteDisabled) return false
        return true
    }

    private fun missingRequiredFields(): Set<CompanyRequiredField> {
        // The profile decides which fields are required, and the validator decides which of them
        // are empty in the draft.
        val context = CompanyRequiredFieldsContext.from(getProfile().companyCard.fields)
        return CompanyRequiredFieldsValidator.missing(draft, context)
    }

    /**
     * Lists every field the profile makes required, whether filled or not, so the UI can mark
     * them. Only these six flags contribute.
     */
    private fun requiredFields(): Set<CompanyRequiredField> {
        val context = CompanyRequiredFieldsContext.from(getProfile().companyCard.fields)
        return buildSet {
            if (context.subTypeRequired) add(CompanyRequiredField.SUB_TYPE)
            if (context.taxpayerNumberRequired) add(CompanyRequiredField.TAXPAYER_NUMBER)
            if (context.streetRequired) add(CompanyRequiredField.STREET)
            if (context.houseRequired) add(CompanyRequiredField.HOUSE)
            if (context.cityRequired) add(CompanyRequiredField.CITY)
            if (context.phoneRequired) add(CompanyRequiredField.PHONE)
        }
    }

    /**
     * A route for every CompanyCardField, all computed with one routing context per snapshot.
     */
    private fun fieldRoutes(): Map<CompanyCardField, CompanyFieldRoute> {
        val context = routingContext()
        val isCreate = mode == CompanyCardMode.CREATE
        return CompanyCardField.entries.associateWith { field ->
            CompanyFieldRoutingResolver.route(field, isCreate, context)
        }
    }

    /**
     * The profile's creatableTypes is a comma-separated list of type names, and an empty or blank
     * value allows every loaded type. For example, "A, B" keeps only types whose NFC-normalized
     * name is exactly A or B, with case mattering.
     */
    private fun creatableTypeOptions(): List<CompanyReference> {
        val types = references[CompanyReferenceTable.COMPANY_TYPE] ?: emptyList()
        val spec = getProfile().companyCard.actions.creatableTypes.trim()
        if (spec.isEmpty()) return types
        val allowed = spec.split(",").map { normalize(it.trim()) }.toSet()
        return types.filter { normalize(it.name) in allowed }
    }

    /** Создание аптечного типа предприятия запрещено профилем (`disablePharmacyCompanyCRUD`). */
    private fun createPharmacyBlocked(): Boolean {
        // Blocks only in create mode, when the profile flag is set and the draft has a type. The
        // type name is compared, after NFC normalization, with each name in the profile's
        // pharmacy-card type list.
        if (mode != CompanyCardMode.CREATE) return false
        if (!getProfile().companyCard.actions.disablePharmacyCompanyCRUD) return false
        val typeName = draft.companyTypeName ?: return false
        val needle = normalize(typeName)
        val pharmacyTypes = getProfile().companyCard.types.forPharmacyCard
        return pharmacyTypes.any { normalize(it) == needle }
    }

    /**
     * Null when the draft has no changes. Change-request rows take their from and to values from
     * the items, while direct rows take the old value from the loaded card through
     * currentDisplayValue.
     */
    private fun changeModal(): CompanyChangeModal? {
        val changeSet = currentChangeSet()
        if (!changeSet.hasChanges) return null
        val change = changeSet.changeRequestItems.map { item ->
            CompanyChangeModalRow(
                field = item.dataType,
                from = item.currentValue,
                to = item.newValue,
            )
        }
        val direct = changeSet.directChanges.map { change ->
            CompanyChangeModalRow(
                field = change.dataType,
                from = currentDisplayValue(change.dataType),
                to = change.newValue,
            )
        }
        return CompanyChangeModal(change, direct)
    }

    private fun pendingByField(): Map<String, String?> {
        // The latest proposed value per data type in the pending request; for a repeated data type
        // the last item wins.
        val items = pending?.items ?: return emptyMap()
        return items.associate { it.dataType to it.newValue }
    }

    /**
     * Maps a change-request data type to the card's display value, or to null for an unknown type
     * or when no card is loaded.
     */
    private fun currentDisplayValue(dataType: String): String? {
        val card = card ?: return null
        // For AddressId, city "City", street "Main St", house "5" and an empty building give
        // "City, Main St, 5", because null and empty parts are both dropped.
        return when (dataType) {
            // Полный адрес из непустых частей.
            "AddressId" -> listOfNotNull(card.city, card.street, card.house, card.building, card.subBuilding)
                .filter { it.isNotEmpty() }
                .joinToString(", ")
            "PotentialID" -> card.potentialName
            "CompanyTypeId" -> card.companyTypeName
            "CompanySubTypeID" -> card.companySubTypeName
            "SubordinationID" -> card.subordinationName
            "Name" -> card.name
            "LegalEntity" -> card.legalEntity
            "ClassifierNumber" -> card.classifierNumber
            "TaxpayerNumber" -> card.taxpayerNumber
            "ExternalId" -> card.externalId
            "RegionID" -> card.regionName
            "City" -> card.city
            "Address" -> card.street
            "House" -> card.house
            "Building" -> card.building
            "SubBuilding" -> card.subBuilding
            "WorkingHours" -> card.workingHours
            "Phone" -> card.phone
            "Email" -> card.email
            "Notes" -> card.notes
            "IsKeyCompany" -> if (card.isKeyCompany) "1" else "0"
            "NumberOfBeds" -> card.numberOfBeds?.toString()
            else -> null
        }
    }

    // MARK: - Snapshot

    private fun snapshot(): CompanyCardState = CompanyCardState(
        mode = mode,
        companyID = companyID,
        loadState = loadState,
        card = card,
        draft = draft,
        references = references,
        clients = clients,
        activityStats = activityStats,
        recentVisits = recentVisits,
        saveState = saveState,
        hasSaveError = hasSaveError,
        successBanner = successBanner,
        showDeleteModal = showDeleteModal,
        changeComment = changeComment,
        reasonSection = reasonSection,
        commentHidden = commentHidden(),
        confirmEnabled = confirmEnabled(),
        applicableQuizzes = applicableQuizzes,
        quizFilledById = quizFilledById,
        dynamicsSummary = dynamicsSummary,
        visibleSections = CompanySectionVisibilityResolver.sections(
            typeName = draft.companyTypeName ?: card?.companyTypeName,
            context = CompanySectionVisibilityContext.from(getProfile().companyCard),
        ),
        missingRequiredFields = missingRequiredFields(),
        requiredFields = requiredFields(),
        fieldRoutes = fieldRoutes(),
        changeRequestActive = changeRequestMode() != ChangeRequestMode.OFF,
        changeModal = changeModal(),
        canSave = canSave(),
        canCreate = canCreate(),
        canDelete = canDelete(),
        editDisabled = editDisabled(),
        addDisabled = getProfile().companyCard.actions.addDisabled,
        creatableTypeOptions = creatableTypeOptions(),
        createPharmacyBlocked = createPharmacyBlocked(),
        pendingByField = pendingByField(),
        hasPendingChangeRequest = pending != null,
    )

    /**
     * Replaces the whole state with a fresh snapshot. Callers finish changing fields first, so
     * observers never see a half-applied update.
     */
    private fun emit() {
        _state.value = snapshot()
    }

    /**
     * Lets tests set a pending request without a load, and emits so that routing, pendingByField
     * and hasPendingChangeRequest reflect it.
     */
    internal fun setPendingForTesting(value: PendingCompanyChangeRequest?) {
        pending = value
        emit()
    }

    companion object {
        /**
         * Number of recent visits requested for the visits tab.
         */
        private const val RECENT_VISITS_LIMIT = 20

        /**
         * Blank card used as the original when no card is loaded and when building the change set
         * for a new company.
         */
        val EMPTY_CARD = CompanyCard(
            0L, "", null, null, null, null, null, null, null, false,
            null, null, null, null, null, null, null, null, null, null, null, null, null, false,
            null, null, null, null, null, null, null, null,
        )

        // NFC-нормализация для сравнения названий типов предприятий.
        private fun normalize(s: String): String =
            Normalizer.normalize(s, Normalizer.Form.NFC)
    }
}
