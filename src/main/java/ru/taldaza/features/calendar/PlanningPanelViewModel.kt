/*
 * Runs a calendar planning panel that lists companies or clients, expands companies into their
 * clients, and turns rows into drag payloads, either one row at a time or as a multi-row
 * selection. apply() sets the mode, and resubscribe() cancels any running job. When the mode is
 * not OFF, resubscribe() then loads availability and starts one combine pipeline for that mode.
 * Each emission of the pipeline replaces the shared inputs and visible columns, then publishes a
 * state built by the pure makeState. Expanding rows or changing targetOnly calls recompute(),
 * which rebuilds the state from the cached inputs and availability without reloading anything. The
 * drag helpers read the same cached inputs, targetOnly and availability, so payloads match what
 * was last published.
 */
package ru.taldaza.features.calendar

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import ru.taldaza.core.debug.DebugProfileOverride
import ru.taldaza.domain.entity.ColumnSpec
import ru.taldaza.domain.entity.ContactListEntry
import ru.taldaza.domain.entity.ContactListItem
import ru.taldaza.domain.entity.ListItem
import ru.taldaza.domain.entity.ListName
import ru.taldaza.domain.filter.Filter
import ru.taldaza.domain.filter.FilterValueStore
import ru.taldaza.domain.planning.CalendarPlanningSelection
import ru.taldaza.domain.planning.PlanningLpuDetector
import ru.taldaza.domain.planning.PlanningPanelMode
import ru.taldaza.domain.repository.ClientPlanningAvailabilityReading
import ru.taldaza.domain.repository.CompanyPlanningAvailabilityReading
import ru.taldaza.domain.repository.CompanyRepository
import ru.taldaza.domain.repository.ContactListRepository
import ru.taldaza.domain.repository.ListConfigRepository
import ru.taldaza.domain.settingsprofile.SettingsProfileProvider
import ru.taldaza.domain.sort.SortKey
import ru.taldaza.domain.usecase.BuildListItemsUseCase
import ru.taldaza.domain.usecase.MasterRowMappingHelper
import kotlinx.coroutines.flow.`catch`

/**
 * Builds its state from the injected repositories, the filter store and the two availability
 * readers. The pipeline coroutines live in viewModelScope, so they are cancelled when the view
 * model is cleared.
 */
class PlanningPanelViewModel @Inject constructor(
    private val companiesRepo: CompanyRepository,
    private val contactsRepo: ContactListRepository,
    private val listConfigRepo: ListConfigRepository,
    internal val settingsProvider: SettingsProfileProvider,
    private val filterValueStore: FilterValueStore,
    private val clientAvailability: ClientPlanningAvailabilityReading,
    private val companyAvailability: CompanyPlanningAvailabilityReading,
) : ViewModel() {

    /**
     * Starts as Loading. publish() writes every pipeline result and recompute result here.
     * resubscribe() also resets it to Loading, either on a mode change or to leave Error.
     */
    private val _uiState = MutableStateFlow<PlanningPanelUiState>(PlanningPanelUiState.Loading)
    val uiState: StateFlow<PlanningPanelUiState> = _uiState.asStateFlow()

    /**
     * Starts as OFF, so no pipeline runs until apply() receives another mode.
     */
    internal val _mode = MutableStateFlow(PlanningPanelMode.OFF)
    val mode: StateFlow<PlanningPanelMode> = _mode.asStateFlow()

    /**
     * Holds the raw search text. Both pipelines read it only through a 250 ms debounce.
     */
    private val _query = MutableStateFlow("")
    val query: StateFlow<String> = _query.asStateFlow()

    /**
     * Shown columns of the main list: company columns in COMPANIES mode and client columns in
     * CLIENTS mode.
     */
    internal val _visibleColumns = MutableStateFlow<ImmutableList<ColumnSpec>>(persistentListOf())
    val visibleColumns: StateFlow<ImmutableList<ColumnSpec>> = _visibleColumns.asStateFlow()

    /**
     * Only the companies pipeline writes this. dragTitle() uses it for child client rows under
     * expanded companies.
     */
    internal val _visibleClientColumns = MutableStateFlow<ImmutableList<ColumnSpec>>(persistentListOf())
    val visibleClientColumns: StateFlow<ImmutableList<ColumnSpec>> = _visibleClientColumns.asStateFlow()

    /**
     * Companies whose client rows are shown. It is cleared only when the mode changes or
     * collapseAll() runs.
     */
    internal val _expandedCompanyIds = MutableStateFlow<Set<Long>>(emptySet())
    val expandedCompanyIds: StateFlow<Set<Long>> = _expandedCompanyIds.asStateFlow()

    /**
     * Derived in publish() from the expanded ids and the current company list.
     */
    private val _isAllExpanded = MutableStateFlow(false)
    val isAllExpanded: StateFlow<Boolean> = _isAllExpanded.asStateFlow()

    /** Последние загруженные входные данные текущего режима. */
    internal var inputs = Inputs()
    /**
     * Set on every apply(). When true, only entries with isTarget are shown as rows and used in
     * LPU payloads.
     */
    internal var targetOnly = false
    /**
     * Loaded once per pipeline start. Repository emissions after that reuse it and do not refresh
     * it.
     */
    internal var availability = Availability()
    /**
     * Non-null while a launched pipeline has not been stopped. apply() uses this to decide between
     * recompute and restart.
     */
    private var pipelineJob: Job? = null

    /**
     * Доступность отдельно для клиентов и компаний: сбой чтения одной стороны делает недоступной
     * только её, другая сторона проверяется по своему списку недоступных id.
     */
    data class Availability(
        val unavailableClientIds: Set<Long> = emptySet(),
        val unavailableCompanyIds: Set<Long> = emptySet(),
        val clientReadFailed: Boolean = false,
        val companyReadFailed: Boolean = false,
    ) {
        /**
         * Example: if clientReadFailed is true, every client is unavailable, whatever the set
         * contains. Otherwise only ids in the set are unavailable.
         */
        fun isClientAvailable(clientId: Long): Boolean =
            !clientReadFailed && clientId !in unavailableClientIds

        fun isCompanyAvailable(companyId: Long): Boolean =
            !companyReadFailed && companyId !in unavailableCompanyIds
    }

    /**
     * In COMPANIES mode the client filters, sort, searchable and query fields stay at their
     * defaults, and query holds the company search text. In CLIENTS mode companyItems is empty and
     * totalCompanies is 0.
     */
    data class Inputs(
        val companyItems: List<ListItem> = emptyList(),
        val totalCompanies: Int = 0,
        /** id компании → название типа контрагента: по нему отличается LPU при drag&drop. */
        val companyTypes: Map<Long, String> = emptyMap(),
        val clientEntries: List<ContactListEntry> = emptyList(),
        val clientColumns: List<ColumnSpec> = emptyList(),
        val clientFilters: List<Filter> = emptyList(),
        val clientSort: List<SortKey> = emptyList(),
        val clientSearchable: List<String> = emptyList(),
        val query: String = "",
    )

    // --- Множественный выбор для drag ---
    private val _isSelecting = MutableStateFlow(false)
    val isSelecting: StateFlow<Boolean> = _isSelecting.asStateFlow()

    /**
     * A list rather than a set, so it keeps the order in which rows were selected. Multi-row drags
     * emit payloads in that order.
     */
    private val _selectedRowIds = MutableStateFlow<List<String>>(emptyList())
    val selectedRowIds: StateFlow<List<String>> = _selectedRowIds.asStateFlow()

    // Отладочное переопределение имеет приоритет; без него действует флаг профиля
    // profile.activity.card.ui.multiSelectEnabled, он же — начальное значение.
    val multiSelectAvailable: StateFlow<Boolean> = DebugProfileOverride.planningMultiSelect
        .map { override ->
            override ?: settingsProvider.profile.activity.card.ui.multiSelectEnabled
        }
        .stateIn(
            viewModelScope,
            SharingStarted.Eagerly,
            settingsProvider.profile.activity.card.ui.multiSelectEnabled,
        )

    /** Включить/выключить режим множественного выбора; при выключении выделение сбрасывается. */
    fun toggleSelectionMode() {
        // Reads the old value first, because the reset below must happen only when leaving
        // selection mode.
        val wasSelecting = _isSelecting.value
        _isSelecting.value = !wasSelecting
        // Выход из режима выбора сбрасывает выделенные строки
        if (wasSelecting) _selectedRowIds.value = emptyList()
    }

    /**
     * Adds the id at the end or removes it. It does not check whether selection mode is on.
     */
    fun toggleSelection(rowId: String) {
        val ids = _selectedRowIds.value
        _selectedRowIds.value = if (rowId in ids) ids - rowId else ids + rowId
    }

    fun isSelected(rowId: String): Boolean = rowId in _selectedRowIds.value

    /** Выйти из режима выбора и сбросить выделение. */
    fun clearSelection() {
        // resubscribe() also calls this when the mode changes, so a new list never starts with a
        // stale selection.
        _isSelecting.value = false
        _selectedRowIds.value = emptyList()
    }

    /**
     * Payload'ы для DnD-сессии, начатой со строки [row]. В режиме выбора, если строка выбрана,
     * тянутся все выбранные строки; отсутствующие id и недоступные строки молча исключаются.
     * Drag с недоступной строки не даёт payload'ов.
     */
    fun dragPayloads(row: PlanningPanelRow): List<PlanningDragPayload> {
        // An unavailable starting row yields nothing, even if it is part of a selection.
        if (!row.isAvailableForActivity) return emptyList()

        val selectedIds = _selectedRowIds.value
        // The selection applies only in selection mode and only when the drag starts on a selected
        // row. Otherwise just the touched row is dragged.
        return if (_isSelecting.value && row.id in selectedIds) {
            // Selected ids are resolved against the rows currently in the Ready state. An id whose
            // row is no longer shown, such as a child of a collapsed company, is dropped.
            val visibleRowsById = currentRows().associateBy { it.id }
            selectedIds.mapNotNull { visibleRowsById[it] }
                .filter { it.isAvailableForActivity }
                .flatMap(::payloads)
        } else payloads(row)
    }

    /** Строка доступна, но целей для планирования из неё нет. */
    fun hasNoPlannableTargets(row: PlanningPanelRow): Boolean =
        row.isAvailableForActivity && dragPayloads(row).isEmpty()

    /** Число для бейджа при drag нескольких выбранных строк; null — обычный drag одной строки. */
    fun dragBadgeCount(row: PlanningPanelRow): Int? {
        val selectedIds = _selectedRowIds.value
        // A badge appears only when at least two ids are selected. It shows the number of selected
        // ids, not the number of payloads.
        return if (_isSelecting.value && row.id in selectedIds && selectedIds.size > 1) {
            selectedIds.size
        } else {
            null
        }
    }

    /**
     * Child rows use the client columns and top-level rows the main columns. The title is the
     * first non-empty mapped line, or an empty string when every line is empty.
     */
    fun dragTitle(row: PlanningPanelRow): String {
        val columns = if (row.isChild) _visibleClientColumns.value else _visibleColumns.value
        return MasterRowMappingHelper.mapToLines(columns, row.values).firstOrNull { it.isNotEmpty() }.orEmpty()
    }

    /**
     * A company row becomes one company payload, or one payload per client when the company is an
     * LPU. A client row always becomes one client payload.
     */
    private fun payloads(row: PlanningPanelRow): List<PlanningDragPayload> = when (val rowKind = row.kind) {
        is PlanningPanelRowKind.Company -> {
            // Null when the company had no type name, because the pipeline leaves such companies
            // out of the map.
            val companyType = inputs.companyTypes[rowKind.companyId]
            val lpu = settingsProvider.profile.companyCard.types.lpu
            // The LPU branch can return an empty list, for example when targetOnly is set and no
            // client of the company is a target. hasNoPlannableTargets() then reports true.
            if (PlanningLpuDetector.isLpu(companyType, lpu)) {
                // Для LPU тянется не сама компания, а каждый доступный клиент компании
                // (с учётом targetOnly) отдельным payload'ом.
                inputs.clientEntries.asSequence()
                    .filter { it.companyId == rowKind.companyId }
                    .filter { !targetOnly || it.isTarget }
                    .filter { clientEntry -> availability.isClientAvailable(clientEntry.representativeClientId) }
                    .map { clientEntry ->
                        PlanningDragPayload(
                            target = PlanningDragPayload.Target.Client(
                                clientId = clientEntry.representativeClientId,
                                companyId = rowKind.companyId,
                            ),
                            companyTypeName = companyType,
                            title = clientEntry.fullName,
                        )
                    }
                    .toList()
            } else listOf(
                PlanningDragPayload(
                    target = PlanningDragPayload.Target.Company(rowKind.companyId),
                    companyTypeName = companyType,
                    title = dragTitle(row),
                ),
            )
        }

        is PlanningPanelRowKind.Client -> {
            // Looks up the entry again to get the type name and full name. If no entry matches,
            // the payload has no type name and falls back to dragTitle().
            val clientEntry = inputs.clientEntries.firstOrNull { it.entryId == rowKind.entryId }
            listOf(
                PlanningDragPayload(
                    target = PlanningDragPayload.Target.Client(
                        clientId = rowKind.clientId,
                        companyId = rowKind.companyId,
                    ),
                    companyTypeName = clientEntry?.companyTypeName,
                    title = clientEntry?.fullName ?: dragTitle(row),
                ),
            )
        }
    }

    /**
     * Any state other than Ready yields no rows, so a selection drag then falls back to nothing.
     */
    private fun currentRows(): List<PlanningPanelRow> =
        (_uiState.value as? PlanningPanelUiState.Ready)?.rows.orEmpty()

    /**
     * Применить актуальное условие (mode + targetOnly). Смена mode сбрасывает состояние и перезапускает
     * pipeline; без смены mode при работающем (или выключенном) pipeline — только пересчёт уже загруженных данных.
     */
    fun apply(selection: CalendarPlanningSelection) {
        // Example: same mode with a running job only recomputes. Same mode after stop() restarts
        // without a reset. A new mode restarts with a full reset.
        val modeChanged = selection.mode != _mode.value
        targetOnly = selection.targetOnly
        // In OFF mode nothing needs to load. With a live job, the data already matches the mode,
        // so only targetOnly has to be reapplied.
        val codeInactiveAlreadyValid = selection.mode == PlanningPanelMode.OFF || pipelineJob != null
        if (!modeChanged && codeInactiveAlreadyValid) {
            recompute()
            return
        }
        // Set before resubscribe(), because resubscribe() and the launched coroutine read _mode to
        // pick the pipeline.
        _mode.value = selection.mode
        resubscribe(resetState = modeChanged)
    }

    /** Отменить живой pipeline без обнуления режима/запроса. */
    fun stop() {
        // Leaves the mode, query, inputs and last state untouched. A later apply() with the same
        // mode therefore restarts the pipeline through resubscribe(false).
        pipelineJob?.cancel()
        pipelineJob = null
    }

    /** Перезапустить pipeline в текущем режиме без сброса данных. */
    fun retry() {
        // Keeps the loaded inputs and expansion. Only an Error state is turned back into Loading.
        resubscribe(resetState = false)
    }

    /**
     * Pipelines see the new text after the debounce. In OFF mode, or after stop(), nothing
     * collects it.
     */
    fun onQueryChange(text: String) {
        _query.value = text
    }

    /**
     * Flips membership of one id and recomputes at once from the cached inputs.
     */
    fun toggleExpanded(companyId: Long) {
        val current = _expandedCompanyIds.value
        _expandedCompanyIds.value = if (companyId in current) current - companyId else current + companyId
        recompute()
    }

    fun expandAll() {
        // Expands only companies in the current filtered list. In CLIENTS mode that list is empty,
        // so the set becomes empty.
        _expandedCompanyIds.value = inputs.companyItems.map { it.id }.toSet()
        recompute()
    }

    fun collapseAll() {
        _expandedCompanyIds.value = emptySet()
        recompute()
    }

    /**
     * The old job is cancelled first, so two pipelines never write inputs or uiState at the same
     * time.
     */
    private fun resubscribe(resetState: Boolean = true) {
        pipelineJob?.cancel()
        pipelineJob = null
        // A reset drops data, expansion and selection from the previous mode, so rows from one
        // mode never appear in another.
        if (resetState) {
            inputs = Inputs()
            _expandedCompanyIds.value = emptySet()
            _isAllExpanded.value = false
            clearSelection()
            _uiState.value = PlanningPanelUiState.Loading
        } else if (_uiState.value == PlanningPanelUiState.Error) {
            _uiState.value = PlanningPanelUiState.Loading
        }

        // Switching to OFF stops here after the cancel. The panel is left in Loading, or in the
        // kept state when no reset happened.
        if (_mode.value == PlanningPanelMode.OFF) return

        // Availability is assigned before any pipeline emission, so every state built by this job
        // uses the fresh sets.
        pipelineJob = viewModelScope.launch {
            availability = loadAvailability()
            // The mode is read when the coroutine runs, after availability has loaded.
            when (_mode.value) {
                PlanningPanelMode.COMPANIES -> companiesPipeline()
                PlanningPanelMode.CLIENTS -> clientsPipeline()
                PlanningPanelMode.OFF -> Unit
            }
        }
    }

    private suspend fun loadAvailability(): Availability {
        // Each side is read on its own, so a failure marks only that side as failed. The reads
        // happen one after the other.
        val clientsResult = runCatching { clientAvailability.loadUnavailableForActivityClientIDs() }
        val companiesResult = runCatching { companyAvailability.loadUnavailableForActivityCompanyIDs() }
        // runCatching also captures cancellation. This check rethrows it, so a cancelled job does
        // not go on to write availability.
        currentCoroutineContext().ensureActive()
        return Availability(
            unavailableClientIds = clientsResult.getOrDefault(emptySet()),
            unavailableCompanyIds = companiesResult.getOrDefault(emptySet()),
            clientReadFailed = clientsResult.isFailure,
            companyReadFailed = companiesResult.isFailure,
        )
    }

    /**
     * The first combine builds the filtered, searched and sorted company items. It also counts all
     * companies and maps id to type name.
     */
    private suspend fun companiesPipeline() {
        val companiesInput = combine(
            companiesRepo.observeAll(),
            listConfigRepo.observeColumns(ListName.COMPANIES_FIELDS),
            filterValueStore.observe(ListName.COMPANIES_FILTER),
            listConfigRepo.observeSort(ListName.COMPANIES_SORTING),
            _query.debounce(SEARCH_DEBOUNCE_MS),
        ) { companies, columns, filters, sort, query ->
            CompaniesEmission(
                items = BuildListItemsUseCase.buildCompanies(
                    companies,
                    filters,
                    query,
                    sort,
                    columns.filter { it.isSearchable }.map { it.alias },
                    columns,
                ),
                totalCompanies = companies.size,
                query = query,
                columns = columns,
                companyTypes = companies
                    .mapNotNull { company -> company.companyTypeName?.let { company.id to it } }
                    .toMap(),
            )
        }
        // This combine adds client entries and client columns for child rows. Like any combine, it
        // emits nothing until every source has emitted once.
        combine(
            companiesInput,
            contactsRepo.observeAll(),
            listConfigRepo.observeColumns(ListName.CLIENTS_FIELDS),
        ) { companies, entries, clientColumns -> Triple(companies, entries, clientColumns) }
            .flowOn(Dispatchers.Default)
            .map { (companies, entries, clientColumns) ->
                inputs = Inputs(
                    companyItems = companies.items,
                    totalCompanies = companies.totalCompanies,
                    companyTypes = companies.companyTypes,
                    clientEntries = entries,
                    clientColumns = clientColumns,
                    query = companies.query,
                )
                // The column flows are updated on each emission, before the state that uses them
                // is published.
                _visibleColumns.value = visible(companies.columns)
                _visibleClientColumns.value = visible(clientColumns)
                // Reads the current mode, expansion and targetOnly at emission time, so it matches
                // what recompute() would build.
                makeState(_mode.value, targetOnly, _expandedCompanyIds.value, inputs, availability)
            }
            .catch { emit(PlanningPanelUiState.Error) }
            .collect { state -> publish(state) }
    }

    /**
     * Filtering, search and sort for clients are applied later in makeState. Here the raw entries
     * and their settings are only bundled.
     */
    private suspend fun clientsPipeline() {
        combine(
            contactsRepo.observeAll(),
            listConfigRepo.observeColumns(ListName.CLIENTS_FIELDS),
            filterValueStore.observe(ListName.CLIENTS_FILTER),
            listConfigRepo.observeSort(ListName.CLIENTS_SORTING),
            _query.debounce(SEARCH_DEBOUNCE_MS),
        ) { entries, columns, filters, sort, query ->
            Inputs(
                clientEntries = entries,
                clientColumns = columns,
                clientFilters = filters,
                clientSort = sort,
                clientSearchable = columns.filter { it.isSearchable }.map { it.alias },
                query = query,
            )
        }
            .flowOn(Dispatchers.Default)
            .map { clientInputs ->
                inputs = clientInputs
                // Only the main columns are updated. The child column flow keeps whatever it last
                // held.
                _visibleColumns.value = visible(clientInputs.clientColumns)
                makeState(_mode.value, targetOnly, _expandedCompanyIds.value, inputs, availability)
            }
            .catch { emit(PlanningPanelUiState.Error) }
            .collect { state -> publish(state) }
    }

    /**
     * Does nothing in OFF or Error. This keeps a failed pipeline's Error visible until retry() or
     * a mode change.
     */
    private fun recompute() {
        if (_mode.value == PlanningPanelMode.OFF || _uiState.value == PlanningPanelUiState.Error) return
        publish(makeState(_mode.value, targetOnly, _expandedCompanyIds.value, inputs, availability))
    }

    /**
     * Example: with 3 listed companies and expanded ids {1, 2, 3}, the flag is true. Sizes are
     * compared, so expanded ids of companies that are now filtered out also count.
     */
    private fun publish(state: PlanningPanelUiState) {
        _uiState.value = state
        _isAllExpanded.value = inputs.companyItems.isNotEmpty() &&
            _expandedCompanyIds.value.size >= inputs.companyItems.size
    }

    /** Только показываемые колонки в порядке отображения. */
    internal fun visible(columns: List<ColumnSpec>): ImmutableList<ColumnSpec> =
        columns.filter { it.isShown }.sortedBy { it.position }.toImmutableList()

    companion object {
        // Debounce for the search text in both pipelines, in milliseconds.
        const val SEARCH_DEBOUNCE_MS: Long = 250

        /** Чистый сборщик UI-состояния. */
        fun makeState(
            mode: PlanningPanelMode,
            targetOnly: Boolean,
            expandedCompanyIds: Set<Long>,
            inputs: Inputs,
            availability: Availability,
        ): PlanningPanelUiState = when (mode) {
            // OFF has no rows, so it maps to Loading.
            PlanningPanelMode.OFF -> PlanningPanelUiState.Loading
            PlanningPanelMode.COMPANIES -> {
                // Example: 40 companies exist but the filter leaves none, giving FILTERED_OUT.
                // With no companies at all the reason is NO_DATA.
                if (inputs.companyItems.isEmpty()) {
                    PlanningPanelUiState.Empty(
                        if (inputs.totalCompanies > 0) {
                            PlanningPanelEmptyReason.FILTERED_OUT
                        } else {
                            PlanningPanelEmptyReason.NO_DATA
                        },
                    )
                } else {
                    PlanningPanelUiState.Ready(
                        companyRows(
                            targetOnly = targetOnly,
                            expandedCompanyIds = expandedCompanyIds,
                            inputs = inputs,
                            availability = availability,
                        ).toImmutableList(),
                    )
                }
            }
            // Client rows are built first, because emptiness is judged after targetOnly, filters
            // and search are applied.
            PlanningPanelMode.CLIENTS -> {
                val rows = clientRows(
                    targetOnly = targetOnly,
                    inputs = inputs,
                    availability = availability,
                )
                if (rows.isEmpty()) {
                    PlanningPanelUiState.Empty(
                        if (inputs.clientEntries.isEmpty()) {
                            PlanningPanelEmptyReason.NO_DATA
                        } else {
                            PlanningPanelEmptyReason.FILTERED_OUT
                        },
                    )
                } else {
                    PlanningPanelUiState.Ready(rows.toImmutableList())
                }
            }
        }

        // Each company row is followed directly by its client rows when expanded, keeping them
        // grouped in the flat list.
        private fun companyRows(
            targetOnly: Boolean,
            expandedCompanyIds: Set<Long>,
            inputs: Inputs,
            availability: Availability,
        ): List<PlanningPanelRow> = buildList {
            // Row ids use a "company-" prefix, while client rows use the entry id as it is, which
            // keeps company and client ids apart.
            inputs.companyItems.forEach { company ->
                val isExpanded = company.id in expandedCompanyIds
                add(
                    PlanningPanelRow(
                        id = "company-${company.id}",
                        kind = PlanningPanelRowKind.Company(company.id),
                        values = company.values,
                        isExpanded = isExpanded,
                        isAvailableForActivity = availability.isCompanyAvailable(company.id),
                    ),
                )
                // Collapsed companies add no child rows, so children never show up in
                // dragPayloads() selection lookups.
                if (isExpanded) {
                    // Дочерние строки: клиенты компании (с учётом targetOnly) без фильтров,
                    // поиска и сортировки списка клиентов.
                    val companyEntries = inputs.clientEntries
                        .filter { entry -> entry.companyId == company.id }
                        .filter { entry -> !targetOnly || entry.isTarget }
                    // Child items are built with empty filters, query, sort and searchable lists.
                    // They therefore keep the order of the entries.
                    val childItems = BuildListItemsUseCase.buildContacts(
                        items = companyEntries,
                        filters = emptyList(),
                        query = "",
                        sortKeys = emptyList(),
                        searchable = emptyList(),
                        columns = inputs.clientColumns,
                    )
                    addAll(
                        clientRows(
                            items = childItems,
                            entries = companyEntries,
                            isChild = true,
                            availability = availability,
                        ),
                    )
                }
            }
        }

        // The top-level client list applies targetOnly first, then the configured filters, search
        // and sort.
        private fun clientRows(
            targetOnly: Boolean,
            inputs: Inputs,
            availability: Availability,
        ): List<PlanningPanelRow> {
            val entries = inputs.clientEntries.filter { !targetOnly || it.isTarget }
            val items = BuildListItemsUseCase.buildContacts(
                items = entries,
                filters = inputs.clientFilters,
                query = inputs.query,
                sortKeys = inputs.clientSort,
                searchable = inputs.clientSearchable,
                columns = inputs.clientColumns,
            )
            // Passes the targetOnly-filtered entries, so the lookup below finds every item that
            // survived it.
            return clientRows(
                items = items,
                entries = entries,
                isChild = false,
                availability = availability,
            )
        }

        // Joins built items back to their entries by entryId. The entry supplies the
        // representative client and company ids for the row kind and for availability.
        private fun clientRows(
            items: List<ContactListItem>,
            entries: List<ContactListEntry>,
            isChild: Boolean,
            availability: Availability,
        ): List<PlanningPanelRow> {
            val entryById = entries.associateBy { it.entryId }
            return items.mapNotNull { item ->
                val entry = entryById[item.entryId] ?: return@mapNotNull null
                PlanningPanelRow(
                    id = entry.entryId,
                    kind = PlanningPanelRowKind.Client(
                        entryId = entry.entryId,
                        clientId = entry.representativeClientId,
                        companyId = entry.companyId,
                    ),
                    values = item.values.mapValues { it.value.orEmpty() },
                    isChild = isChild,
                    isAvailableForActivity = availability.isClientAvailable(entry.representativeClientId),
                )
            }
        }
    }

    /**
     * Holds one result of the company combine. companyTypes has entries only for companies with a
     * non-null type name.
     */
    data class CompaniesEmission(
        val items: List<ListItem>,
        val totalCompanies: Int,
        val query: String,
        val columns: List<ColumnSpec>,
        val companyTypes: Map<Long, String> = emptyMap(),
    )
}
